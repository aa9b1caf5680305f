package cz.tallaria.turistavmobilu.tool;

import android.content.Context;

public class SizeTool {

    /**
     * Density-independent pixels to pixels of this screen, rounded.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
