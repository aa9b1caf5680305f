/*
 * Opens the nearby-POI and nearby-route screens through the drawer, sets a position with
 * Drawer.locate, and checks that each list is ordered by distance, narrows under a type filter and
 * opens a detail from its first row. listOf waits until the list holds at least two rows. open
 * taps row 0 and returns the intent it started.
 */
package cz.tallaria.turistavmobilu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.TestSupport;
import cz.tallaria.turistavmobilu.dto.PoiDto;
import cz.tallaria.turistavmobilu.dto.RouteDto;
import cz.tallaria.turistavmobilu.network.TuristaItemType;

@RunWith(RobolectricTestRunner.class)
public class NearActivitiesTest {

	private static ListView listOf(Activity activity, int listId) {
		ListView list = activity.findViewById(listId);
		// More than one row is required because each test compares the distances of rows 0 and 1.
		TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		return list;
	}

	private static Intent open(Activity activity, ListView list) {
		// The adapter's item id is passed as the click's id argument, as a real tap on the row
		// would pass it.
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		return shadowOf(activity).getNextStartedActivity();
	}

	/** POIs near Vrchlabí nearest first; the museum type keeps the museums; a row opens its detail. */
	@Test
	public void nearPoisByDistanceAndType() {
		NearPoiActivity activity = Drawer.open(NearPoiActivity.class, R.id.nav_nearest_points);
		Drawer.locate(50.6297, 15.6072);
		ListView list = listOf(activity, R.id.lvPois);
		PoiDto first = (PoiDto) list.getAdapter().getItem(0);
		assertEquals("Zámek Vrchlabí", first.getName());
		assertTrue(first.getDistance() <= ((PoiDto) list.getAdapter().getItem(1)).getDistance());

		// Ticking "Muzea" leaves only POIs of type 9. The museum then comes first and opens the
		// POI detail with id 1003.
		Drawer.filter(activity, R.id.action_filter, "Muzea");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertEquals(9L, (long) ((PoiDto) list.getAdapter().getItem(i)).getTypeId());
		}
		assertEquals("Krkonošské muzeum Vrchlabí", ((PoiDto) list.getAdapter().getItem(0)).getName());
		Intent detail = open(activity, list);
		assertEquals(TuristaItemType.POI, detail.getSerializableExtra("type"));
		assertEquals(1003L, detail.getLongExtra("id", 0));
	}

	/** Routes near Pec pod Sněžkou nearest first; a type keeps only its routes; a row opens its detail. */
	@Test
	public void nearRoutesByDistanceAndType() {
		NearRouteActivity activity = Drawer.open(NearRouteActivity.class, R.id.nav_nearest_route);
		Drawer.locate(50.70, 15.73);
		ListView list = listOf(activity, R.id.lvRoutes);
		RouteDto first = (RouteDto) list.getAdapter().getItem(0);
		assertEquals(502L, (long) first.getId());
		assertTrue(first.getDistance() <= ((RouteDto) list.getAdapter().getItem(1)).getDistance());

		// A route without a photo, in the row of a route with one, shows the fallback image.
		View row = list.getAdapter().getView(0, null, list);
		ImageView photo = row.findViewById(R.id.ivPhoto);
		TestSupport.await(() -> photo.getDrawable() != null);
		((RouteDto) list.getAdapter().getItem(1)).setFirstPhoto(null);
		// Binding row 1, now without a photo, into the recycled view must replace the old image
		// with R.drawable.noimage instead of keeping it.
		list.getAdapter().getView(1, row, list);
		TestSupport.await(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() == R.drawable.noimage);

		// "Turistická stezka" keeps only type 3 routes. Route 502 stays first and opens the route
		// detail with id 502.
		Drawer.filter(activity, R.id.action_filter, "Turistická stezka");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertEquals(3L, (long) ((RouteDto) list.getAdapter().getItem(i)).getTypeId());
		}
		assertEquals(502L, list.getAdapter().getItemId(0));
		Intent detail = open(activity, list);
		assertEquals(TuristaItemType.ROUTE, detail.getSerializableExtra("type"));
		assertEquals(502L, detail.getLongExtra("id", 0));
	}
}
