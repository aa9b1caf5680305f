// Stand-in for the Google Maps Android API (com.google.android.gms.maps.CameraUpdate), whose renderer
// lives in the Play services host these machines lack: a camera move, made by CameraUpdateFactory.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

    CameraUpdate() {
    }

    /**
     * The camera position after the move, from the current one and the map view (its size in
     * pixels and the screen density).
     */
    abstract CameraPosition apply(CameraPosition current, View mapView);
}
