/*
 * Callback receiving the tapped view and its adapter position, as GalleryAdapter invokes it.
 */
package cz.tallaria.turistavmobilu.adapter;

import android.view.View;

public interface OnItemClickListener {

    public void onItemClick(View view, int position);
}
