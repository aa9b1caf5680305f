// Stand-in for the Google Maps Android API (com.google.android.gms.maps.model.TileOverlayOptions),
// whose renderer lives in the Play services host these machines lack: what a tile overlay is made of.
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {

    private TileProvider tileProvider;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }
}
