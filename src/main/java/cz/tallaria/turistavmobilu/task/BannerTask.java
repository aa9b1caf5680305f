/*
 * Downloads an image from the URL given as the first argument and decodes it into a Bitmap in the
 * background. It then passes the bitmap, with the type given at construction, to the listener. Any
 * failure yields a null bitmap, and the listener still receives it.
 */
package cz.tallaria.turistavmobilu.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import cz.tallaria.turistavmobilu.tool.BannerListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Task to load and set background banner
 *
 */
public class BannerTask extends AsyncTask<String, Void, Bitmap>{

	private static final String TAG = "BannerTask";
	BannerListener listener;
	private String type;

	public BannerTask(BannerListener listener, String type) {
		this.listener = listener;
		this.type = type;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Executed by background thread; must not modify the UI

		Bitmap bitmap = null;
	    InputStream is = null;
		try {
			// Only the first parameter is used, and others are ignored.
			URL url = new URL(params[0]);
			URLConnection conn = url.openConnection();
			is = conn.getInputStream();
			// decodeStream returns null for data it cannot decode, without throwing.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();

		} catch (Exception e) {
			bitmap = null;
			Log.e(TAG, "Could not load Banner from url! " + params[0]);
		} finally {
		    // Closes the stream when an exception happened before the close above.
		    if (is != null) {
		        try {
					is.close();
				} catch (IOException e) {
					Log.e(TAG, "Could not close input stream for url!", e);
				}
		    }
		}

	    return bitmap;
	}

	// Once complete, pass the bitmap to the listener.
	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// The listener must not be null, and it must handle a null bitmap.
		this.listener.onBannerAvailable(bitmap, this.type);
	}

}
