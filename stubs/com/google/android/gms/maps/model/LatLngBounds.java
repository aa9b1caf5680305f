// Stand-in for the Google Maps Android API (com.google.android.gms.maps.model.LatLngBounds), whose
// renderer lives in the Play services host these machines lack: a latitude/longitude rectangle and
// its builder.
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (northeast.latitude < southwest.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude ("
                    + southwest.latitude + " > " + northeast.latitude + ")");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /**
     * The midpoint of the latitudes and of the longitudes; a rectangle across the 180th meridian
     * has its centre on the shorter way between its west and east edges.
     */
    public LatLng getCenter() {
        double lat = (southwest.latitude + northeast.latitude) / 2.0;
        double east = northeast.longitude;
        double west = southwest.longitude;
        double lng;
        if (west <= east) {
            lng = (east + west) / 2.0;
        } else {
            lng = (east + 360.0 + west) / 2.0;
        }
        return new LatLng(lat, lng);
    }

    public static final class Builder {

        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.NaN;
        private double east = Double.NaN;

        /**
         * Widens the rectangle to hold the point; of the two ways to widen it in longitude, the
         * narrower is taken.
         */
        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            double lng = point.longitude;
            if (Double.isNaN(west)) {
                west = lng;
                east = lng;
            } else if (!containsLongitude(lng)) {
                if (((west - lng) + 360.0) % 360.0 < ((lng - east) + 360.0) % 360.0) {
                    west = lng;
                } else {
                    east = lng;
                }
            }
            return this;
        }

        private boolean containsLongitude(double lng) {
            if (west <= east) {
                return west <= lng && lng <= east;
            }
            return west <= lng || lng <= east;
        }

        public LatLngBounds build() {
            if (Double.isNaN(west)) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
