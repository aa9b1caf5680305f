// Stand-in for the Google Maps Android API (com.google.android.gms.maps.model.Polyline), whose
// renderer lives in the Play services host these machines lack: a line drawn on the map, keeping its
// points.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;

    /**
     * Made by GoogleMap.addPolyline from a copy of the options' points.
     */
    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<>(options.getPoints());
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }
}
