// Stand-in for the Google Maps Android API (com.google.android.gms.maps.model.LatLng), whose
// renderer lives in the Play services host these machines lack: a geographic point.
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    /**
     * The latitude is clamped to -90..90 and the longitude wrapped into -180..180, as the real
     * class does.
     */
    public LatLng(double latitude, double longitude) {
        if (-180.0 <= longitude && longitude < 180.0) {
            this.longitude = longitude;
        } else {
            this.longitude = ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        }
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
    }
}
