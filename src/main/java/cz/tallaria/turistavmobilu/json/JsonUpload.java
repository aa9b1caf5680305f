package cz.tallaria.turistavmobilu.json;

/**
 * One block of a file upload for the item with id and type ("city", "poi" or "route"), sent as JSON.
 * The file goes in blocks of Base64 data: blockNumber counts from 1 to blockCount, blockOffset is
 * the block's position in the file of fileLength bytes. time is when the upload was prepared,
 * startTime when sending began.
 */
public class JsonUpload {

    long id;
    String type;
    long time;

    String fileName;
    long fileLength;
    long startTime;
    long blockCount;
    long blockNumber;
    long blockOffset;
    String blockData;

    public JsonUpload(long id, String type, long time) {
        this.id = id;
        this.type = type;
        this.time = time;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getBlockCount() {
        return blockCount;
    }

    public void setBlockCount(long blockCount) {
        this.blockCount = blockCount;
    }

    public long getBlockNumber() {
        return blockNumber;
    }

    public void setBlockNumber(long blockNumber) {
        this.blockNumber = blockNumber;
    }

    public long getBlockOffset() {
        return blockOffset;
    }

    public void setBlockOffset(long blockOffset) {
        this.blockOffset = blockOffset;
    }

    public String getBlockData() {
        return blockData;
    }

    public void setBlockData(String blockData) {
        this.blockData = blockData;
    }
}
