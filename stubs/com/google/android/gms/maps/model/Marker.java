// Stand-in for the Google Maps Android API (com.google.android.gms.maps.model.Marker), whose
// renderer lives in the Play services host these machines lack: a marker on the map, keeping its id,
// title, position and rotation.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final String id;
    private final String title;
    private final List<Marker> mapMarkers;
    private LatLng position;
    private float rotation;
    private boolean infoWindowShown;

    /**
     * Made by GoogleMap.addMarker; the marker takes itself out of the map's list when removed.
     */
    public Marker(String id, MarkerOptions options, List<Marker> mapMarkers) {
        this.id = id;
        this.title = options.getTitle();
        this.position = options.getPosition();
        this.mapMarkers = mapMarkers;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latlng) {
        if (latlng == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = latlng;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * Takes the marker off the map; removing it again does nothing.
     */
    public void remove() {
        infoWindowShown = false;
        mapMarkers.remove(this);
    }

    /**
     * Shows this marker's info window and hides any other on the map. A marker without a title has
     * no info window, and a removed marker is not on the map.
     */
    public void showInfoWindow() {
        if (title == null || !mapMarkers.contains(this)) {
            return;
        }
        for (Marker other : mapMarkers) {
            other.infoWindowShown = false;
        }
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
