/*
 * Downloads one image in the background, decodes it into a Bitmap and hands it to the listener on
 * the main thread. onPostExecute passes the result on unconditionally, so the listener receives
 * null when the download fails, when BitmapFactory cannot decode the data or when memory runs out.
 */
package cz.tallaria.turistavmobilu.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import cz.tallaria.turistavmobilu.tool.GalleryListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Task downloading an image from url and passing it to {@link GalleryListener}.
 */
public class GalleryTask extends AsyncTask<Object, Void, Bitmap> {


    private static final String TAG = "GalleryTask";
    GalleryListener listener;

    public GalleryTask(GalleryListener listener) {
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(Object... urls) {
        Bitmap bmp = null;
        InputStream in = null;
        try {
            // Only the first argument is used, and toString lets callers pass a URL, a String or
            // any object whose text is the address.
            URL url = new URL(urls[0].toString());
            URLConnection con = url.openConnection();
            in = con.getInputStream();
            bmp = BitmapFactory.decodeStream(in);
            in.close();
        } catch (OutOfMemoryError e) {
            // Running out of memory is reported to Crashlytics and bmp stays null, so the listener
            // still gets null.
            Crashlytics.logException(e);
        } catch (Exception e) {
            // Download fail.
            bmp = null;
            Log.e(TAG, "Could not load Gallery image url:" + urls[0].toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, "Could not close input stream for url!");
                }
            }
        }
        return bmp;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        listener.onBitmapAvailable(result);
    }

}
