// Stand-in for the Google Maps Android API (com.google.android.gms.maps.CameraUpdateFactory), whose
// renderer lives in the Play services host these machines lack: makes camera moves, fitting bounds to
// the map view in the Web Mercator projection of 256 dp tiles.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private static final double TILE_SIZE_DP = 256.0;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, View mapView) {
                return cameraPosition;
            }
        };
    }

    /**
     * Keeps the current tilt and bearing.
     */
    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, View mapView) {
                return new CameraPosition(latLng, zoom, current.tilt, current.bearing);
            }
        };
    }

    /**
     * The largest zoom at which the bounds, centred, fit the map view less the padding (pixels) on
     * each side, looking straight down with north up. Needs a laid-out map view.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, View mapView) {
                if (mapView == null || mapView.getWidth() == 0 || mapView.getHeight() == 0) {
                    throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): "
                            + "Map size can't be 0. Most likely, layout has not yet occured for the map view.");
                }
                float density = mapView.getResources().getDisplayMetrics().density;
                double width = (mapView.getWidth() - 2.0 * padding) / density;
                double height = (mapView.getHeight() - 2.0 * padding) / density;
                if (width <= 0 || height <= 0) {
                    throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): "
                            + "the padding leaves no room in the map view.");
                }

                double west = bounds.southwest.longitude;
                double east = bounds.northeast.longitude;
                double lngSpan = east >= west ? east - west : east + 360.0 - west;
                double south = mercatorY(bounds.southwest.latitude);
                double north = mercatorY(bounds.northeast.latitude);

                double zoom = Double.MAX_VALUE;
                if (lngSpan > 0) {
                    zoom = Math.min(zoom, log2(width / (TILE_SIZE_DP * lngSpan / 360.0)));
                }
                if (north > south) {
                    zoom = Math.min(zoom, log2(height / (TILE_SIZE_DP * (north - south) / (2.0 * Math.PI))));
                }
                double centerLat = Math.toDegrees(2.0 * Math.atan(Math.exp((south + north) / 2.0)) - Math.PI / 2.0);
                double centerLng = west + lngSpan / 2.0;
                return new CameraPosition(new LatLng(centerLat, centerLng), (float) zoom, 0.0f, 0.0f);
            }
        };
    }

    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude)));
        return Math.log(Math.tan(Math.PI / 4.0 + lat / 2.0));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2.0);
    }
}
