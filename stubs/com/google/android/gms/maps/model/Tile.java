// Stand-in for the Google Maps Android API (com.google.android.gms.maps.model.Tile), whose renderer
// lives in the Play services host these machines lack: one map tile image.
package com.google.android.gms.maps.model;

public final class Tile {

    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.data = data;
    }
}
