/*
 * Exercises the launcher activity under Robolectric: the region and town list, its order by GPS
 * fix, the banners, the rating prompt, the remote-config announcement, the drawer and push
 * notifications. Every test starts from launch, which grants the location permission, can plant a
 * last known GPS fix before setup, and returns only once the list adapter exists. The helpers
 * names, click and assertDetail then read the adapter in display order, tap rows by their shown
 * name and check the detail intent a tap starts. Launches within one test share the application's
 * preferences and Robolectric's record of shown dialogs and started activities, so the order of
 * steps inside a test matters.
 */
package cz.tallaria.turistavmobilu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import cz.tallaria.turistavmobilu.FirebaseRemoteConfigDialog;
import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.TestSupport;
import cz.tallaria.turistavmobilu.dto.BannerDto;
import cz.tallaria.turistavmobilu.dto.SearchDto;
import cz.tallaria.turistavmobilu.network.TuristaItemType;
import cz.tallaria.turistavmobilu.tool.PreferenceTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Home as the launcher starts it, against the API server stand-in (PLAN jobs 1 to 9).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * The five regions the list shows when there is no fix, in name order. With a fix, the nearest
	 * one moves to the front and the other four keep this order.
	 */
	private static final String[] REGIONS_BY_NAME = {"Královéhradecký kraj", "Liberecký kraj", "Moravskoslezský kraj", "Olomoucký kraj", "Plzeňský kraj"};

	/** The launcher activity with the location allowed, fed the given GPS fix (or none), its list loaded. */
	private static HomeActivity launch(Location fix) {
		TestSupport.useServer();
		Application app = RuntimeEnvironment.getApplication();
		// The grant comes before setup so the activity's permission check already passes while it
		// is being created.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// The package's own launcher intent gives the activity the same action and category as a
		// start from the home screen.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, launch);
		// The fix goes on the LocationManager of the activity being built, before setup() creates
		// and resumes it. That is when the activity reads the last known location; a fix planted
		// afterwards would leave the list in name order.
		if (fix != null) {
			shadowOf((LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		}
		HomeActivity home = controller.setup().get();
		// The list loads asynchronously. Until the adapter is set, names() and click() would have
		// nothing to read.
		TestSupport.await(() -> home.adapter != null);
		return home;
	}

	private static List<String> names(HomeActivity home) {
		List<String> names = new ArrayList<>();
		// Rows are read in adapter order, so comparing against a list checks the order as well as
		// the content.
		for (int i = 0; i < home.adapter.getCount(); i++) {
			names.add(((SearchDto) home.adapter.getItem(i)).getName());
		}
		return names;
	}

	private static void click(HomeActivity home, String name) {
		// The name must be among the rows shown right now. Turnov is not a top-level row, so its
		// test types it into the search field first.
		int position = names(home).indexOf(name);
		home.lvResult.performItemClick(null, position, position);
	}

	/**
	 * getLongExtra defaults to 0, so a missing id extra fails the check unless the expected id is
	 * itself 0.
	 */
	private static void assertDetail(Intent intent, TuristaItemType type, long id) {
		assertEquals(DetailActivity2.class.getName(), intent.getComponent().getClassName());
		assertEquals(type, intent.getSerializableExtra("type"));
		assertEquals(id, intent.getLongExtra("id", 0));
	}

	/**
	 * Only latitude and longitude are set; the fix carries no time or accuracy.
	 */
	private static Location fix(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		return location;
	}

	@Test
	public void listFilterRegionBackAndTown() {
		HomeActivity home = launch(null);
		// Without a fix: the regions by name; every region and town of the server is cached.
		assertEquals(Arrays.asList(REGIONS_BY_NAME), names(home));
		assertEquals(15, cz.tallaria.turistavmobilu.RegionData.getAll().size());
		// With no fix, the GPS button only shows the no_gps toast and leaves the list as it is.
		home.onGpsClick(null);
		assertEquals(home.getString(R.string.no_gps), ShadowToast.getTextOfLatestToast());

		// The search matches without diacritics: "spindleruv" finds "Špindlerův Mlýn". The
		// filtered list is asserted right after setText.
		home.etSearch.setText("spindleruv");
		assertEquals(Arrays.asList("Špindlerův Mlýn"), names(home));
		home.etSearch.setText("");

		// Tapping a region replaces the list with its towns and makes the region menu item
		// visible. That item then opens the region's own detail, id 3.
		click(home, "Plzeňský kraj");
		assertEquals(Arrays.asList("Kašperské Hory", "Železná Ruda"), names(home));
		assertTrue(home.regionItem.isVisible());
		shadowOf(home).clickMenuItem(R.id.action_region);
		assertDetail(shadowOf(home).getNextStartedActivity(), TuristaItemType.REGION, 3);

		// Back from a region's towns returns to the region list and hides the menu item instead of
		// finishing the activity.
		home.onBackPressed();
		assertFalse(home.isFinishing());
		assertFalse(home.regionItem.isVisible());
		assertEquals(Arrays.asList(REGIONS_BY_NAME), names(home));

		// Typing the town's name brings it into the list; tapping it opens the city detail with id
		// 149.
		home.etSearch.setText("Turnov");
		click(home, "Turnov");
		assertDetail(shadowOf(home).getNextStartedActivity(), TuristaItemType.CITY, 149);
	}

	@Test
	public void nearestRegionFirstAndNearMe() {
		// At Kašperské Hory: the Plzeň region is the nearest; within 20 km lies only that town.
		HomeActivity home = launch(fix(49.1429, 13.5561));
		// Plzeňský kraj is last in REGIONS_BY_NAME. Moving it to the front leaves the array's
		// first four entries at positions 1 to 4.
		assertEquals("Plzeňský kraj", names(home).get(0));
		assertEquals(Arrays.asList(REGIONS_BY_NAME).subList(0, 4), names(home).subList(1, 5));

		// The GPS button swaps the regions for the towns near the fix. Back restores the five
		// regions rather than closing the screen.
		home.onGpsClick(null);
		assertEquals(Arrays.asList("Kašperské Hory"), names(home));
		home.onBackPressed();
		assertFalse(home.isFinishing());
		assertEquals(5, home.adapter.getCount());

		// Refused for good, the location leads to the settings through a screen the manifest declares.
		home.onPermissionsDenied(1, Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION));
		assertNotNull(home.getPackageManager().resolveActivity(shadowOf(home).getNextStartedActivity(), 0));
	}

	@Test
	public void bannersShowRotateFilterAndOpen() {
		HomeActivity home = launch(null);
		// Both banner views are filled asynchronously, so the test waits until each one is
		// visible.
		TestSupport.await(() -> home.ivBanner.getVisibility() == View.VISIBLE && home.ivActionBanner.getVisibility() == View.VISIBLE);
		// The server's three actions and three trip tips, none only for its region.
		assertEquals(6, home.bannersFiltered.size());
		assertEquals(6, home.bannersAction.size());
		// Rotation is proved by remembering the index shown now and waiting until the timer moves
		// it.
		int shown = home.activeBanner;
		TestSupport.await(() -> home.activeBanner != shown);

		// Drains any activity already started, so the next read returns the intent of the banner
		// tap.
		shadowOf(home).getNextStartedActivity();
		home.ivActionBanner.performClick();
		// The expected id is that of the action banner shown at the moment of the click, which the
		// rotation may have changed.
		assertDetail(shadowOf(home).getNextStartedActivity(), TuristaItemType.POI, home.bannersAction.get(home.activeBannerAction).getId());

		// In the Plzeň region only Hrad Kašperk's banner.
		click(home, "Plzeňský kraj");
		// Choosing a region re-filters the trip-tip banners, leaving one here. The rotation index
		// falls back to 0, the only valid position.
		assertEquals(1, home.bannersFiltered.size());
		BannerDto kasperk = home.bannersFiltered.get(0);
		assertEquals(1006L, (long) kasperk.getId());
		TestSupport.await(() -> home.activeBanner == 0);
		home.ivBanner.performClick();
		assertDetail(shadowOf(home).getNextStartedActivity(), TuristaItemType.POI, 1006);
	}

	/**
	 * Dialogs from earlier launches stay in Robolectric's list, so only a dialog still showing
	 * that has the rating layout's button4 counts. Returns null when there is none.
	 */
	private static Dialog ratingDialog() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(R.id.button4) != null) {
				return dialog;
			}
		}
		return null;
	}

	@Test
	public void ratingPromptAfterTenDaysAndFiveLaunches() {
		PreferenceTool prefs = new PreferenceTool(RuntimeEnvironment.getApplication());
		long day = 24 * 60 * 60 * 1000L;
		// Nine days with ten launches, then eleven days with three launches: neither passes both
		// thresholds, so no prompt appears.
		prefs.setAppInstallDate(System.currentTimeMillis() - 9 * day);
		prefs.setAppLauchCount(10);
		launch(null);
		assertNull(ratingDialog());
		prefs.setAppInstallDate(System.currentTimeMillis() - 11 * day);
		prefs.setAppLauchCount(3);
		launch(null);
		assertNull(ratingDialog());

		// Later and feedback keep asking; the feedback button writes a mail.
		launch(null);
		// "Later" dismisses the prompt without setting rated, so the next launch asks again.
		ratingDialog().findViewById(R.id.button3).performClick();
		HomeActivity home = launch(null);
		ratingDialog().findViewById(R.id.button2).performClick();
		// Feedback starts an ACTION_SENDTO mail intent and still leaves rated false.
		assertEquals(Intent.ACTION_SENDTO, shadowOf(home).getNextStartedActivity().getAction());
		assertFalse(prefs.rated());
		// Rating opens the store and ends the asking.
		home = launch(null);
		ratingDialog().findViewById(R.id.button).performClick();
		assertEquals("market://details?id=cz.tallaria.turistavmobilu", shadowOf(home).getNextStartedActivity().getDataString());
		assertTrue(prefs.rated());
		launch(null);
		assertNull(ratingDialog());
		// "Never" ends it without leaving the app.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove(PreferenceTool.PREFS_RATED).commit();
		home = launch(null);
		ratingDialog().findViewById(R.id.button4).performClick();
		// "Never" starts no activity but, like rating, sets the flag that stops further prompts.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertTrue(prefs.rated());
	}

	/** The dialogs of the remote configuration (the screen's own dialogs are the platform's). */
	private static List<Dialog> announcements() {
		List<Dialog> found = new ArrayList<>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Only androidx AlertDialogs count here. The rating dialog and the activity's own
			// platform dialogs are left out.
			if (dialog instanceof androidx.appcompat.app.AlertDialog) {
				found.add(dialog);
			}
		}
		return found;
	}

	@Test
	public void remoteConfigDialogShownOnce() {
		String key = "firebase.remoteconfig.firebase_remote_config_dialog";
		// The remote-config value for this key is taken from a system property. The finally block
		// clears it so later tests see no announcement. uniqueId "sezona" is also the preference
		// key that records the dialog as shown, and repeat false keeps it from showing twice.
		System.setProperty(key, "{\"uniqueId\":\"sezona\",\"repeat\":false,\"title\":\"Nová sezóna\",\"message\":\"Chaty jsou otevřené.\",\"negativeButtonText\":\"Zavřít\"}");
		try {
			launch(null);
			TestSupport.await(() -> announcements().size() == 1);
			assertEquals("Nová sezóna", ((TextView) announcements().get(0).findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
			HomeActivity home = launch(null);
			TestSupport.await(() -> true);
			// The second launch shows nothing new because "sezona" is already recorded.
			assertEquals(1, announcements().size());

			// Left before the configuration arrives: nothing is shown, and the dialog stays unshown.
			PreferenceManager.getDefaultSharedPreferences(home).edit().remove("sezona").commit();
			new FirebaseRemoteConfigDialog().handle(home);
			home.finish();
			// Idling runs the pending callback after finish. The assertions below show it neither
			// displays the dialog nor writes the key.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, announcements().size());
			assertFalse(PreferenceManager.getDefaultSharedPreferences(home).contains("sezona"));
		} finally {
			System.clearProperty(key);
		}
	}

	@Test
	public void drawerOpensEachScreen() {
		HomeActivity home = launch(null);
		// The LinkedHashMap keeps insertion order, so the drawer items are tried in the order
		// listed. Five of them open ActionsActivity.
		Map<Integer, Class<?>> screens = new LinkedHashMap<>();
		screens.put(R.id.nav_search, FulltextActivity2.class);
		screens.put(R.id.nav_culture_action, ActionsActivity.class);
		screens.put(R.id.nav_trip_tips, ActionsActivity.class);
		screens.put(R.id.nav_visited, ActionsActivity.class);
		screens.put(R.id.nav_treasure, ActionsActivity.class);
		screens.put(R.id.nav_tipsguides, ActionsActivity.class);
		screens.put(R.id.nav_nearest_points, NearPoiActivity.class);
		screens.put(R.id.nav_nearest_route, NearRouteActivity.class);
		screens.put(R.id.nav_favourites, FavouritesActivity.class);
		screens.put(R.id.nav_videos, VideosActivity.class);
		screens.put(R.id.nav_notifications, NotificationsActivity.class);
		for (Map.Entry<Integer, Class<?>> screen : screens.entrySet()) {
			// Each item's started intent is taken right away, so every check reads only the intent
			// of its own item.
			home.navigationView.getMenu().performIdentifierAction(screen.getKey(), 0);
			assertEquals(screen.getValue().getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		// Home itself stays, reset.
		home.navigationView.getMenu().performIdentifierAction(R.id.nav_home, 0);
		assertNull(shadowOf(home).getNextStartedActivity());
		assertFalse(home.isFinishing());
	}

	@Test
	public void pushStoredListedAndOpened() throws Exception {
		OSNotificationPayload payload = new OSNotificationPayload();
		payload.notificationID = "n1";
		payload.title = "Nová trasa";
		payload.body = "Podívejte se do Vrchlabí.";
		// The additional data's type and id ("city", 267) decide which detail opening the
		// notification leads to.
		payload.additionalData = new JSONObject("{\"expirates\":\"01.01.2099\",\"type\":\"city\",\"id\":267}");
		// Receiving the notification before the launch means it is already stored when the drawer
		// badge is first drawn.
		OSNotification notification = OneSignal.receiveNotification(payload);

		HomeActivity home = launch(null);
		TextView badge = (TextView) home.navigationView.getMenu().findItem(R.id.nav_notifications).getActionView();
		// While the stored notification is unseen, the drawer's notifications item shows the
		// "Nové" badge.
		assertEquals("Nové", badge.getText().toString());
		home.navigationView.getMenu().performIdentifierAction(R.id.nav_notifications, 0);
		// The notifications screen is built from the intent the drawer item started, as Android
		// would start it.
		NotificationsActivity list = Robolectric.buildActivity(NotificationsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals(1, list.lvNotifications.getAdapter().getCount());
		View row = list.lvNotifications.getAdapter().getView(0, null, list.lvNotifications);
		assertEquals("Nová trasa", ((TextView) row.findViewById(R.id.tvNotificationTitle)).getText().toString());
		// Once the list has been shown, the badge on that screen's own drawer is empty.
		assertEquals("", ((TextView) list.navigationView.getMenu().findItem(R.id.nav_notifications).getActionView()).getText().toString());

		OneSignal.openNotification(notification);
		// The opened notification starts HomeActivity through the application context, carrying
		// the notification's data.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
		// create() alone is enough: the data is handled during creation, which immediately starts
		// the city detail with id 267.
		HomeActivity reopened = Robolectric.buildActivity(HomeActivity.class, opened).create().get();
		assertDetail(shadowOf(reopened).getNextStartedActivity(), TuristaItemType.CITY, 267);
	}
}
