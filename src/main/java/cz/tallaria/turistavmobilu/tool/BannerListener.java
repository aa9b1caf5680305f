/*
 * Callback that receives a loaded banner bitmap together with its URL.
 */
package cz.tallaria.turistavmobilu.tool;

import android.graphics.Bitmap;

public interface BannerListener {
    void onBannerAvailable(Bitmap bitmap,String url);
}
