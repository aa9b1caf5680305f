package cz.tallaria.turistavmobilu.tool;

import android.graphics.Bitmap;

/**
 * Callback invoked once a gallery bitmap has been loaded and is available.
 */
public interface GalleryListener {
    void onBitmapAvailable(Bitmap bitmap);
}
