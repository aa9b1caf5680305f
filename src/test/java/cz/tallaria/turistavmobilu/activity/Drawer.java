package cz.tallaria.turistavmobilu.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.RegionData;
import cz.tallaria.turistavmobilu.TestSupport;
import cz.tallaria.turistavmobilu.livedata.LocationLiveData;

/**
 * The list screens' tests open them as a user does: from the side drawer of the launcher screen,
 * once it has loaded the regions and towns. The user allows the location.
 */
final class Drawer {

	private Drawer() {
	}

	/** The screens this run has opened; all are left when the next opens. */
	private static final List<ActivityController<?>> screens = new ArrayList<>();

	static <T extends Activity> T open(Class<T> screen, int navItemId) {
		TestSupport.useServer();
		for (ActivityController<?> left : screens) {
			left.pause().stop();
		}
		screens.clear();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		screens.add(home);
		HomeActivity from = home.get();
		TestSupport.await(RegionData::isSet);
		from.onNavigationItemSelected(from.navigationView.getMenu().findItem(navItemId));
		ActivityController<T> controller = Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity());
		screens.add(controller);
		return controller.setup().get();
	}

	/** Opens the filter dialog from the menu, ticks the row of that name, then OK. */
	static void filter(Activity activity, int menuItemId, String name) {
		shadowOf(activity).clickMenuItem(menuItemId);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListAdapter rows = dialog.getListView().getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, dialog.getListView());
			if (((TextView) row.findViewById(R.id.tvText)).getText().toString().equals(name)) {
				row.findViewById(R.id.containerRow).performClick();
			}
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A fix from the GPS, as the device reports it. */
	static void locate(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// The shared LocationLiveData keeps the application of the run's first test, as the app's
		// process keeps its one application.
		Context shared = LocationLiveData.Companion.getInstance().getContext();
		if (shared != RuntimeEnvironment.getApplication()) {
			shadowOf((LocationManager) shared.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		}
	}
}
