// Stand-in for the Google Maps Android API (com.google.android.gms.maps.model.TileOverlay), whose
// renderer lives in the Play services host these machines lack: tiles drawn over the map, keeping the
// provider they come from.
package com.google.android.gms.maps.model;

import java.util.List;

public final class TileOverlay {

    private final TileProvider tileProvider;
    private final List<TileOverlay> mapOverlays;

    /**
     * Made by GoogleMap.addTileOverlay; the overlay takes itself out of the map's list when removed.
     */
    public TileOverlay(TileOverlayOptions options, List<TileOverlay> mapOverlays) {
        this.tileProvider = options.getTileProvider();
        this.mapOverlays = mapOverlays;
    }

    public void remove() {
        mapOverlays.remove(this);
    }

    /**
     * Stand-in only: the provider the overlay's tiles come from.
     */
    public TileProvider getTileProvider() {
        return tileProvider;
    }
}
