/*
 * Serves Google Maps tiles from PNG files on external storage, stored as map/zoom/x/y.png. The map
 * calls getTile for each tile it needs, and readTileImage loads the whole file into a byte array.
 * Any read failure becomes a null result, so the map gets no tile for that position.
 */
package cz.tallaria.turistavmobilu.tool;

import android.content.res.AssetManager;
import android.os.Environment;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CustomMapTileProvider implements TileProvider {
    /**
     * Chunk size for reading; it changes only how many loop passes a file needs, not the bytes
     * returned.
     */
    private static final int BUFFER_SIZE = 16 * 1024;


    private static final int TILE_WIDTH = 256;



    private static final int TILE_HEIGHT = 256;

    private AssetManager mAssets;


    public CustomMapTileProvider(AssetManager assets) {
        this.mAssets = assets;
    }


    @Override
    public Tile getTile(int x, int y, int zoom) {
        byte[] image = readTileImage(x, y, zoom);
        // Every tile is declared as 256 by 256, whatever the PNG's real size.
        return image == null ? null : new Tile(TILE_WIDTH, TILE_HEIGHT, image);
    }




    private byte[] readTileImage(int x, int y, int zoom) {
        InputStream in = null;
        ByteArrayOutputStream buffer = null;

        try {
            in = new FileInputStream(getTileFilename(x, y, zoom));
            buffer = new ByteArrayOutputStream();

            int nRead;
            byte[] data = new byte[BUFFER_SIZE];

            // read returns -1 at end of file; a 40 KB file takes three passes with this 16 KB
            // buffer.
            while ((nRead = in.read(data, 0, BUFFER_SIZE)) != -1) {
                buffer.write(data, 0, nRead);
            }

            buffer.flush();

            return buffer.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (Exception ignored) {
                }

            if (buffer != null)
                try {
                    buffer.close();
                } catch (Exception ignored) {
                }
        }
    }

    private String getTileFilename(int x, int y, int zoom) {
        return Environment.getExternalStorageDirectory() + "/map" +"/" + zoom + "/" + x + "/" + y + ".png";
    }
}
