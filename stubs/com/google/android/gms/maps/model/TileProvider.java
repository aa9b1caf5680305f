// Stand-in for the Google Maps Android API (com.google.android.gms.maps.model.TileProvider), whose
// renderer lives in the Play services host these machines lack: the source of an overlay's tiles.
package com.google.android.gms.maps.model;

public interface TileProvider {

    /**
     * Answered for a tile that does not exist; null means the tile could not be had now.
     */
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
