/*
 * Checks the POI and route filter utilities directly on adapters filled with hand-made DTOs,
 * without any screen loading data. The POI test opens the filter dialog, ticks its last row and
 * confirms. The route test sets a type flag in the utilities and applies a region id to the
 * adapter.
 */
package cz.tallaria.turistavmobilu.filtering;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.adapter.PoiAdapter;
import cz.tallaria.turistavmobilu.adapter.RouteAdapter;
import cz.tallaria.turistavmobilu.dto.PoiDto;
import cz.tallaria.turistavmobilu.dto.RouteDto;

/**
 * The type filters: "Ostatní" stands for every POI type from 158 up, last in the dialog; the route
 * filter keeps the ticked types and the region filter lets routes without a region through.
 */
@RunWith(RobolectricTestRunner.class)
public class TypeFilterRulesTest {

	@Test
	public void otherPoiTypeCoversNewTypesAndComesLast() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PoiFilterUtils utils = new PoiFilterUtils();
		// Three POIs of types 9, 200 and 13. Only type 200 is at or above 158, so only POI 2
		// belongs to "Ostatní".
		PoiAdapter adapter = new PoiAdapter(activity, new ArrayList<>(Arrays.asList(poi(1L, 9L), poi(2L, 200L), poi(3L, 13L))), utils);
		// The set holds the type ids present in the data, which decides the rows the dialog
		// offers.
		utils.showFilterDialog(activity, adapter, new HashSet<>(Arrays.asList(9, 200, 13)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView rows = dialog.getListView();
		int last = rows.getAdapter().getCount() - 1;
		// The "Ostatní" row comes last and has type id -1.
		assertEquals(-1L, ((PoiType) rows.getAdapter().getItem(last)).getTypeId());
		// The click goes to the row view's containerRow, the view that toggles the tick. It is
		// followed by OK and an idle so the filtering posted to the main looper runs.
		rows.getAdapter().getView(last, null, rows).findViewById(R.id.containerRow).performClick();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, adapter.getCount());
		assertEquals(2L, adapter.getItemId(0));
	}

	@Test
	public void routeFilterByTypeAndRegion() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RouteFilterUtils utils = new RouteFilterUtils();
		// Routes as (id, type, region): (1, 3, 1), (2, 1, 1), (3, 3, none) and (4, 3, 2).
		RouteAdapter adapter = new RouteAdapter(activity, new ArrayList<>(Arrays.asList(route(1L, 3L, 1L), route(2L, 1L, 1L), route(3L, 3L, null), route(4L, 3L, 2L))), utils);
		utils.getSelectedIds();
		utils.routeTypes.get(2).setChecked(true);
		// With the third type ticked and region 1: route 1 stays, route 2 fails the type, route 3
		// has no region and passes, route 4 is in region 2. That leaves ids 1 and 3, in either
		// order.
		adapter.filterByRegions(1L);
		assertEquals(2, adapter.getCount());
		assertEquals(new HashSet<>(Arrays.asList(1L, 3L)), new HashSet<>(Arrays.asList(adapter.getItemId(0), adapter.getItemId(1))));
		// With no types ticked and region -1, no route is filtered out and all four return.
		utils.setAllFalse();
		adapter.filterByRegions(-1L);
		assertEquals(4, adapter.getCount());
	}

	private static PoiDto poi(Long id, Long typeId) {
		PoiDto poi = new PoiDto();
		poi.setId(id);
		poi.setTypeId(typeId);
		return poi;
	}

	private static RouteDto route(Long id, Long typeId, Long regionId) {
		RouteDto route = new RouteDto();
		route.setId(id);
		route.setTypeId(typeId);
		route.setRegionId(regionId);
		return route;
	}
}
