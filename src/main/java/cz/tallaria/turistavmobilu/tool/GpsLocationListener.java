/*
 * Writes each fix from the location service into GpsLocationTool's static lastKnownLocation;
 * status and provider changes are ignored.
 */
package cz.tallaria.turistavmobilu.tool;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Keeps GpsLocationTool's last fix current while location updates arrive.
 */
public class GpsLocationListener implements LocationListener {

    @Override
    public void onLocationChanged(Location location) {
        // A null fix is dropped, so the last good location stays in place.
        if (location != null) {
            GpsLocationTool.lastKnownLocation = location;
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
