/*
 * Uploads each given file to the upload endpoint in blocks of 102400 bytes. Each block is
 * Base64-encoded into the shared JsonUpload object and posted as JSON. The server's reply code
 * decides the outcome: 1000 ends a file with success, 1 ends it with failure, and any other code
 * moves on to the next block with a progress report. onPostExecute routes result 0 to
 * onResultAvailable and anything else to onResultCrash.
 */
package cz.tallaria.turistavmobilu.task;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import cz.tallaria.turistavmobilu.json.JsonUpload;
import cz.tallaria.turistavmobilu.json.JsonUploadEnvelope;
import cz.tallaria.turistavmobilu.tool.Base64;
import cz.tallaria.turistavmobilu.tool.HttpTool;
import cz.tallaria.turistavmobilu.tool.Result;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;

/**
 * Uploads files to the server in Base64-encoded blocks
 * 
 * 
 */
public class UploadTask extends AsyncTask<File, Void, Result> {

	private static final String TAG = "UploadTask";

	JsonUpload jsonUpload;
	OnUploadListener listener;

	public UploadTask(JsonUpload jsonUpload, OnUploadListener listener) {
		this.jsonUpload = jsonUpload;
		this.listener = listener;
	}

	@Override
	protected Result doInBackground(File... params) {
		
		Result result = null;
		
		// Date fields of the upload object are serialized in this pattern.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

		for (File f : params) {
			
			// One start time per file, sent unchanged with every block of that file.
			Date firstTime = new Date();
			FileInputStream fis = null;

			try {
				fis = new FileInputStream(f);
				
				double fSize = f.length();
				double smallSize = 102400;

				// Example: a 250000-byte file gives ceil(2.44) = 3 blocks at offsets 0, 102400 and
				// 204800, the last holding 45200 bytes. An empty file still reports one block.
				long maxCount = (long) Math.ceil(fSize / smallSize);

				if (maxCount < 1)
					maxCount = 1;

				long block = 1;
				long offset = 0;
				byte[] buff = new byte[102400];
				int len = 0;
				
				// A cancelled task stops before reading the next block. offset is advanced only
				// after being sent, so each block carries the byte count read before it.
				while ((len = fis.read(buff)) != -1 && !isCancelled()) {
	                
	                jsonUpload.setBlockNumber(block++);
	                jsonUpload.setBlockOffset(offset);
	                
	                offset += len;

					// Trimming keeps Base64 from encoding stale bytes left in the buffer past len.
					if (len < 102400) {
						buff = Arrays.copyOfRange(buff, 0, len);
					}

					String encodedBytes = Base64.encode(buff);

					jsonUpload.setBlockData(encodedBytes);
					jsonUpload.setStartTime(firstTime.getTime());
					jsonUpload.setFileName(f.getName());

					jsonUpload.setFileLength((long)fSize);
					jsonUpload.setBlockCount(maxCount);

					String jso = HttpTool.httpPostJSON("https://admin.tour-upload.example/json-api/upload", new JSONObject(gson.toJson(jsonUpload)));
				
					JsonUploadEnvelope env = gson.fromJson(jso, JsonUploadEnvelope.class);
					
					// Here break leaves only this file's block loop, so later files are still sent
					// and may replace result. For the progress report, block is already one past
					// the sent block, so with 3 blocks the first report is 66.
					if (env.getCode() == 1000) {
						result = new Result(0, env.getMessage());
						break;
					} else if (env.getCode() == 1) {
						result = new Result(1, env.getMessage());
						break;
					}
					
					// post progress percentage
					listener.onProgress((int) (((float) block / maxCount) * 100));
				} 

			} catch (Exception e) {
				// Any exception is logged, and the loop goes on with the next file.
				Log.e(TAG, "Could not send file: " + f.getName(), e);
			} finally {
				
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						Log.e(TAG, "Could not close input stream for local file!", e);
					}
				}
			}

		}
		
		// No file ended with code 1000 or 1, so a generic failure is returned and onPostExecute
		// never receives null.
		if (result == null) {
			result = new Result(1, "SERVER ERROR: Unknown error!");
		}

		return result;
	}

	@Override
	protected void onPostExecute(Result result) {

		if (result != null && result.getResult() == 0) {
			listener.onResultAvailable(result);
		} else {
			listener.onResultCrash(result);
		}
	}
}
