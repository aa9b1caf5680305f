/*
 * Looks up the device's last known position, trying GPS first and then the network provider, and
 * formats it as decimal degrees or as degree-minute-second text. getLocation stores the Location
 * it finds in the shared static field. The two Context-based methods call it and then read that
 * field instead of using its return value.
 */
package cz.tallaria.turistavmobilu.tool;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;

/**
 * Class to get user position by GPS
 *
 */
public class GpsLocationTool {
    /**
     * Shared by all callers and overwritten on each lookup; when a lookup gets a null
     * LocationManager, the value from an earlier call stays in place.
     */
    static Location lastKnownLocation;

    /**
     * Get user location by GPS coordinates
     *
     * @param lManager LocationManager
     * @return LatLng position or null
     */
    public static LatLng getLocation(LocationManager lManager) {
        Double lat = null, lng = null;

        if(lManager != null) {

            lastKnownLocation = lManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        }
        if (lastKnownLocation != null) {
            lat = lastKnownLocation.getLatitude();
            lng = lastKnownLocation.getLongitude();
        }

        // Reached when GPS gave no cached fix, so the network provider's cached fix is tried
        // instead.
        if (lat == null || lat.equals("") ||
                lng == null || lng.equals("")) {
            if(lManager != null) {
                lastKnownLocation = lManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (lastKnownLocation != null) {
                lat = lastKnownLocation.getLatitude();
                lng = lastKnownLocation.getLongitude();
            }
        }

        if (lat != null && lng != null) {
            return new LatLng(lat, lng);
        }
        return null;
    }

    /**
     * Get user position in String
     *
     * @param context Context
     * @return String[]  {latitude | longitude}
     */
    public static String[] getLocationString(Context context) {
        LocationManager lManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        getLocation(lManager);
        if(lastKnownLocation != null) {
            double latitudeValue = lastKnownLocation.getLatitude();
            // Fractional part of the degrees; int truncation keeps the sign, so negative
            // coordinates give negative minutes and seconds.
            double latitudeValueSecond = latitudeValue - (int) lastKnownLocation.getLatitude();
            double longitudeValue = lastKnownLocation.getLongitude();
            double longitudeValueSecond = longitudeValue - (int) lastKnownLocation.getLongitude();

            // Minutes are the fraction times 60, and seconds are the remainder after whole minutes
            // times 3600, each truncated; 50.5 becomes 50° 30' 0''.
            String latitude =
                    String.valueOf((int) latitudeValue) + "° " +
                            String.valueOf((int) (latitudeValueSecond * 60)) + "' " +
                            String.valueOf((int) (((latitudeValueSecond - (int) (latitudeValueSecond * 60) / 60.0)) * 3600)) + "''";

            String longitude =
                    String.valueOf((int) longitudeValue) + "° " +
                            String.valueOf((int) (longitudeValueSecond * 60)) + "' " +
                            String.valueOf((int) (((longitudeValueSecond - ((int) (longitudeValueSecond * 60)) / 60.0)) * 3600)) + "''";

            return new String[]{latitude,longitude};
        }
        return null;
    }

    /**
     * Get position coordinates as decimal degrees
     *
     * @param context Context
     * @return Double[] {latitude | longitude}
     */
    public static Double[] getLocationDecimals(Context context) {
        LocationManager lManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        getLocation(lManager);
        if(lastKnownLocation != null) {
            // Reads the field getLocation just set, so the method returns null only when that
            // field holds no fix.
            return new Double[]{lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude()};
        }
        return null;
    }

    public static LatLng setLocationByString(Context context){
        return null;
    }

}
