/*
 * Opens details through DetailActivity2 with the location permission granted and a last known fix
 * planted. It then drives the route's POI list tab and map tab, the POI's MapFragment, and maps
 * built by their factories. tab selects a pager page and returns the fragment actually shown
 * there, and filterBy ticks one POI type in the filter dialog. open returns the controller so
 * lifecycle tests can pause, stop and resume the activity.
 */
package cz.tallaria.turistavmobilu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.TestSupport;
import cz.tallaria.turistavmobilu.activity.DetailActivity2;
import cz.tallaria.turistavmobilu.dto.PoiDto;
import cz.tallaria.turistavmobilu.filtering.PoiType;
import cz.tallaria.turistavmobilu.maps.SeznamCachedTileProvider;
import cz.tallaria.turistavmobilu.network.TuristaItemType;

import java.util.List;

/**
 * A route's detail: the POIs along it reach the list tab and the map tab, the map draws the GPX
 * track; the list sorts and filters them, the map filters its markers, switches its tiles, opens a
 * POI from its info window and follows the user in navigation mode.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteDetailTest {

	/** Route 501 opened from a list, the user standing by the museum at its end. */
	private static DetailActivity2 openRoute() {
		return open(TuristaItemType.ROUTE, 501L).get();
	}

	/**
	 * The permission and the fix, stamped with the current time, are set before setup so the
	 * activity finds the user's position when it starts.
	 */
	private static ActivityController<DetailActivity2> open(TuristaItemType type, long id) {
		TestSupport.useServer();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(50.6240);
		here.setLongitude(15.6120);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		ActivityController<DetailActivity2> controller = Robolectric.buildActivity(DetailActivity2.class,
				DetailActivity2.getIntent(app, type, id)).setup();
		TestSupport.await(() -> controller.get().getAdapter() != null);
		return controller;
	}

	@Test
	public void routePoisReachListAndMap() {
		DetailActivity2 activity = openRoute();
		DetailActivity2.DetailAdapter adapter = activity.getAdapter();
		ViewPager pager = activity.findViewById(R.id.pager);
		MapFragment2 map = adapter.getPoiMapFragment();
		// Selecting the map page makes its fragment create the map. Markers and the track arrive
		// asynchronously.
		pager.setCurrentItem(indexOf(adapter, map));
		TestSupport.await(() -> map.map != null && !map.map.getMarkers().isEmpty() && !map.map.getPolylines().isEmpty());
		PoiListFragment2 list = null;
		// The list fragment is found by class in the adapter and then shown by selecting its page.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof PoiListFragment2) {
				list = (PoiListFragment2) adapter.getItem(i);
			}
		}
		pager.setCurrentItem(indexOf(adapter, list));
		ListView lv = list.requireView().findViewById(R.id.lvList);
		TestSupport.await(() -> lv.getAdapter() != null);
		// The list and the map show the same POIs, one marker per row. The track has 16 points.
		assertEquals(map.map.getMarkers().size(), lv.getAdapter().getCount());
		assertEquals(16, map.map.getPolylines().get(0).getPoints().size());
	}

	@Test
	public void poiListSortedByDistanceAndFilteredByType() {
		DetailActivity2 activity = openRoute();
		PoiListFragment2 list = (PoiListFragment2) tab(activity, PoiListFragment2.class);
		ListView lv = list.requireView().findViewById(R.id.lvList);
		// With the user standing by the museum, distance order is 1003, 1002, 1001. Filtering to
		// type 9 leaves only 1003.
		TestSupport.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		assertEquals(1003L, lv.getAdapter().getItemId(0));
		assertEquals(1002L, lv.getAdapter().getItemId(1));
		assertEquals(1001L, lv.getAdapter().getItemId(2));
		filterBy(activity, 9);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals(1003L, lv.getAdapter().getItemId(0));
	}

	@Test
	public void mapFilterMapTypeInfoWindowAndNavigation() {
		DetailActivity2 activity = openRoute();
		MapFragment2 map = (MapFragment2) tab(activity, MapFragment2.class);
		TestSupport.await(() -> map.map != null && map.map.getMarkers().size() == 3);
		GoogleMap googleMap = map.map;
		// Seznam tourist tiles by default, winter tiles from the spinner, Google's own map after.
		assertEquals(activity.getString(R.string.url_Seznam_maps), ((SeznamCachedTileProvider) googleMap.getTileOverlays().get(0).getTileProvider()).getBaseUrl());
		assertEquals(View.VISIBLE, map.tvSeznam.getVisibility());
		// Calling the listener directly applies a choice at once. Position 1 swaps in the winter
		// tiles, still as a single overlay. Position 2 removes all overlays, hides the label and
		// uses the normal map type.
		map.spType.getOnItemSelectedListener().onItemSelected(map.spType, null, 1, 1);
		assertEquals(1, googleMap.getTileOverlays().size());
		assertEquals(activity.getString(R.string.url_Seznam_maps_winter), ((SeznamCachedTileProvider) googleMap.getTileOverlays().get(0).getTileProvider()).getBaseUrl());
		map.spType.getOnItemSelectedListener().onItemSelected(map.spType, null, 2, 2);
		assertTrue(googleMap.getTileOverlays().isEmpty());
		assertEquals(View.GONE, map.tvSeznam.getVisibility());
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, googleMap.getMapType());

		// Type 9 leaves one marker. Opening its info window starts the POI detail with id 1003.
		filterBy(activity, 9);
		assertEquals(1, googleMap.getMarkers().size());
		Marker museum = googleMap.getMarkers().get(0);
		googleMap.performMarkerClick(museum);
		googleMap.performInfoWindowClick(museum);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(TuristaItemType.POI, detail.getSerializableExtra("type"));
		assertEquals(1003L, detail.getLongExtra("id", 0));

		// Navigation mode shows a toast, centres the camera on the user's latitude 50.6240 and
		// keeps the screen on.
		map.btnNavigate.performClick();
		assertEquals("Navigační mód byl zapnut.", ShadowToast.getTextOfLatestToast());
		assertEquals(50.6240, googleMap.getCameraPosition().target.latitude, 1e-6);
		assertTrue(map.btnNavigate.getKeepScreenOn());
	}

	/**
	 * The map type the spinner shows, and the camera, stay when the screen is left and resumed;
	 * the navigation button does nothing without a map.
	 */
	@Test
	public void mapsKeepTypeAndCameraWhenLeftAndResumed() {
		ActivityController<DetailActivity2> route = open(TuristaItemType.ROUTE, 501L);
		MapFragment2 map2 = (MapFragment2) tab(route.get(), MapFragment2.class);
		TestSupport.await(() -> map2.map != null);
		// Spinner position 3 selects the hybrid map type, applied asynchronously.
		map2.spType.setSelection(3);
		TestSupport.await(() -> map2.map.getMapType() == GoogleMap.MAP_TYPE_HYBRID);
		GoogleMap googleMap2 = map2.map;
		// After a full pause, stop, restart and resume, the route map still has the hybrid type
		// and no tile overlay.
		route.pause().stop().restart().resume();
		TestSupport.await(() -> map2.map != null);
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, googleMap2.getMapType());
		assertTrue(googleMap2.getTileOverlays().isEmpty());

		ActivityController<DetailActivity2> poi = open(TuristaItemType.POI, 1006L);
		MapFragment map = (MapFragment) tab(poi.get(), MapFragment.class);
		TestSupport.await(() -> map.map != null);
		GoogleMap googleMap = map.map;
		// The camera is moved away from the user, so the check after resuming shows it is restored
		// rather than re-centred.
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(49.1, 13.5), 12f));
		map.spType.setSelection(3);
		TestSupport.await(() -> googleMap.getMapType() == GoogleMap.MAP_TYPE_HYBRID);
		// As newer Android does: the state is saved after onStop.
		poi.pause().stop();
		// The navigation button is pressed while the activity is stopped. The camera is still at
		// 49.1 afterwards, so the press has not moved it.
		map.btnNavigate.performClick();
		poi.saveInstanceState(new Bundle()).restart().resume();
		TestSupport.await(() -> map.map != null);
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, googleMap.getMapType());
		assertEquals(49.1, googleMap.getCameraPosition().target.latitude, 1e-6);
	}

	/** POIs and a route handed to the maps' factories: markers, the track, no loading layer. */
	@Test
	public void mapsFromFactoriesShowTheirPoisAndRoute() {
		DetailActivity2 activity = openRoute();
		MapFragment2 routeMap = activity.getAdapter().getPoiMapFragment();
		TestSupport.await(() -> routeMap.pois != null && !routeMap.pois.isEmpty());
		// One POI from the route's loaded list, with the route, is enough to show what the
		// factories draw.
		List<PoiDto> pois = List.of(routeMap.pois.get(0));
		MapFragment map = MapFragment.getInstance(pois, activity.getModel().getRoute());
		MapFragment2 map2 = MapFragment2.getInstance(pois, activity.getModel().getRoute());
		// Both maps are added straight into the content view, outside the pager, and committed
		// synchronously.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, map).add(android.R.id.content, map2).commitNow();
		TestSupport.await(() -> map.map != null && map.map.getPolylines().size() == 1 && map2.map != null);
		assertEquals(16, map.map.getPolylines().get(0).getPoints().size());
		assertEquals(1, map.map.getMarkers().size());
		assertEquals(1, map2.map.getMarkers().size());
		// Since the data is handed in, MapFragment2's loading layer stays hidden.
		assertEquals(View.GONE, map2.progressLayout.getVisibility());
	}

	/**
	 * Selects the tab showing a fragment of the class and returns the fragment the pager shows
	 * there (the pager's fragment manager holds it; a second adapter's copies are never added).
	 */
	static Fragment tab(DetailActivity2 activity, Class<?> type) {
		DetailActivity2.DetailAdapter adapter = activity.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Matching is by class, so the first page of that class is selected. The fragment
			// returned is looked up in the fragment manager, not taken from the adapter.
			if (type.isInstance(adapter.getItem(i))) {
				((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(i);
				TestSupport.await(() -> shown(activity, type) != null);
				return shown(activity, type);
			}
		}
		// Throws AssertionError when no page of that class exists.
		throw new AssertionError("no tab " + type.getSimpleName());
	}

	private static Fragment shown(DetailActivity2 activity, Class<?> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// A fragment with a view is one the pager has added and created, which tells it apart
			// from instances that were never added.
			if (type.isInstance(f) && f.getView() != null) {
				return f;
			}
		}
		return null;
	}

	/** The filter menu item, the POI type ticked in the dialog, OK. */
	private static void filterBy(DetailActivity2 activity, long typeId) {
		shadowOf(activity).clickMenuItem(R.id.action_filter);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView rows = dialog.getListView();
		// Every row with the type is ticked. The idle after OK runs the filtering posted to the
		// main looper, so callers can assert at once.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (((PoiType) rows.getAdapter().getItem(i)).getTypeId() == typeId) {
				rows.getAdapter().getView(i, null, rows).findViewById(R.id.containerRow).performClick();
			}
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int indexOf(DetailActivity2.DetailAdapter adapter, Object fragment) {
		for (int i = 0; i < adapter.getCount(); i++) {
			// Tabs are matched by identity, so the fragment must be the adapter's own instance;
			// otherwise AssertionError is thrown.
			if (adapter.getItem(i) == fragment) {
				return i;
			}
		}
		throw new AssertionError("no such tab");
	}
}
