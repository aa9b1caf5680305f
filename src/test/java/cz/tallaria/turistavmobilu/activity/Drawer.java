package cz.tallaria.turistavmobilu.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cz.tallaria.turistavmobilu.RegionData;
import cz.tallaria.turistavmobilu.TestSupport;

/**
 * The list screens' tests open them as a user does: from the side drawer of the launcher screen,
 * once it has loaded the regions and towns. The user allows the location.
 */
final class Drawer {

	private Drawer() {
	}

	static Intent open(int navItemId) {
		TestSupport.useServer();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		HomeActivity from = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TestSupport.await(RegionData::isSet);
		from.onNavigationItemSelected(from.navigationView.getMenu().findItem(navItemId));
		return shadowOf(from).getNextStartedActivity();
	}

	/** A fix from the GPS, as the device reports it. */
	static void locate(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(location);
	}
}
