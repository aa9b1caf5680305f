package cz.tallaria.turistavmobilu.activity;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import cz.tallaria.turistavmobilu.LocationAwareFragment;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base for the drawer screens that follow the user's position through Android's LocationManager.
 * Nothing is asked for without the fine-location permission; this screen never requests it.
 */
public abstract class LocationActivity extends SideMenuActivity {

    /**
     * Updates closer together in time or distance than these are not delivered.
     */
    private static final long MIN_UPDATE_TIME = 10000;
    private static final float MIN_UPDATE_DISTANCE = 50;

    /**
     * The newest fix received while this screen was resumed; null until the first one arrives.
     */
    protected Location mCurrentLocation;
    /**
     * The last known fix read in onCreate, then every new fix as well.
     */
    protected Location mLastLocation;

    private LocationManager locationManager;
    private final List<LocationAwareFragment> subscribedFragments = new ArrayList<LocationAwareFragment>();

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mCurrentLocation = location;
            mLastLocation = location;
            for (LocationAwareFragment fragment : new ArrayList<LocationAwareFragment>(subscribedFragments)) {
                fragment.onLocationChanged(location);
            }
            onLocationActualized(location);
        }

        // Older Android versions have no default bodies for these three.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (hasLocationPermission()) {
            // The newest of the providers' cached fixes, so subclasses have a position
            // before the first update.
            for (String provider : locationManager.getAllProviders()) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (mLastLocation == null || location.getTime() > mLastLocation.getTime())) {
                    mLastLocation = location;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasLocationPermission()) {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.getAllProviders().contains(provider) && locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, MIN_UPDATE_TIME, MIN_UPDATE_DISTANCE, locationListener);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        locationManager.removeUpdates(locationListener);
        super.onPause();
    }

    private boolean hasLocationPermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * The fix received while resumed, else the last known one; null when neither exists.
     */
    public Location getCurrentLocation() {
        return mCurrentLocation != null ? mCurrentLocation : mLastLocation;
    }

    /**
     * The fragment gets every later fix through onLocationChanged. Subscribing again changes
     * nothing, and a fragment stays subscribed for the life of this screen.
     */
    public void subscribeFragment(LocationAwareFragment fragment) {
        if (!subscribedFragments.contains(fragment)) {
            subscribedFragments.add(fragment);
        }
    }

    /**
     * Called on the main thread with every new fix, after the subscribed fragments.
     */
    protected void onLocationActualized(Location location) {
    }
}
