package cz.tallaria.turistavmobilu.tool;

import android.location.Location;
import android.location.LocationListener;

/**
 * Keeps GpsLocationTool's last fix current while location updates arrive.
 */
public class GpsLocationListener implements LocationListener {

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            GpsLocationTool.lastKnownLocation = location;
        }
    }
}
