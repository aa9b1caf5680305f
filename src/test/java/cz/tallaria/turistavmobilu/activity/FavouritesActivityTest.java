/*
 * Stores five favourites through FavouritesManipulator: a town, a POI, the add-POI row, a route
 * and an action banner. It then opens the favourites screen from the drawer and checks the number
 * of rows, their order and the intent each row starts. Last, the filter dialog is used to keep
 * only the action. Each item is new to the store, so each favouritesOnClick call adds it. The
 * screen then reads the store through the same application context.
 */
package cz.tallaria.turistavmobilu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cz.tallaria.turistavmobilu.FavouritesManipulator;
import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.dto.ActionDto;
import cz.tallaria.turistavmobilu.dto.BannerDto;
import cz.tallaria.turistavmobilu.dto.CityDto;
import cz.tallaria.turistavmobilu.dto.PoiDto;
import cz.tallaria.turistavmobilu.dto.RouteDto;
import cz.tallaria.turistavmobilu.network.TuristaItemType;

@RunWith(RobolectricTestRunner.class)
public class FavouritesActivityTest {

	/** Favourites of every kind listed cities first, filtered by kind, each opening its screen. */
	@Test
	public void listsFiltersAndOpens() {
		Context context = RuntimeEnvironment.getApplication();
		CityDto city = new CityDto();
		city.setId(267L);
		city.setName("Vrchlabí");
		// The item is stored as a real town, and its row must open a CITY detail.
		city.setRealCity(true);
		FavouritesManipulator.favouritesOnClick(context, city);
		PoiDto poi = new PoiDto();
		poi.setId(1001L);
		poi.setName("Zámek Vrchlabí");
		poi.setTypeId(13L);
		FavouritesManipulator.favouritesOnClick(context, poi);
		// The "add a POI" row of a town's POI list.
		PoiDto addPoi = new PoiDto();
		addPoi.setId(0L);
		addPoi.setName("Přidat bod");
		// Id 0 together with type -1 marks the add-POI row, and its town id tells the add screen
		// which town it belongs to.
		addPoi.setTypeId(-1L);
		addPoi.setCityId(267L);
		FavouritesManipulator.favouritesOnClick(context, addPoi);
		RouteDto route = new RouteDto();
		route.setId(501L);
		route.setName("Okruh");
		FavouritesManipulator.favouritesOnClick(context, route);
		// Only the action's end date is set, which is enough for the banner to be listed as an
		// action favourite.
		BannerDto action = new BannerDto(1006L, "poi", "", null);
		ActionDto dates = new ActionDto();
		dates.setToDate("2025-08-09");
		action.setAction(dates);
		FavouritesManipulator.favouritesOnClick(context, action);

		FavouritesActivity activity = Drawer.open(FavouritesActivity.class, R.id.nav_favourites);
		// The rows come in the order they were added: town, POI, add row, route, action.
		assertEquals(5, activity.lvFavourites.getAdapter().getCount());
		assertEquals(TuristaItemType.CITY, open(activity, 0).getSerializableExtra("type"));
		assertEquals(1001L, open(activity, 1).getLongExtra("id", 0));
		Intent add = open(activity, 2);
		// The add row opens the add-POI screen rather than a detail.
		assertEquals(AddPoiActivity.class.getName(), add.getComponent().getClassName());
		assertEquals(TuristaItemType.ROUTE, open(activity, 3).getSerializableExtra("type"));
		assertEquals(1006L, open(activity, 4).getLongExtra("id", 0));

		// Only the actions.
		shadowOf(activity).clickMenuItem(R.id.action_filter);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.cbPoi)).setChecked(false);
		((CheckBox) dialog.findViewById(R.id.cbRoute)).setChecked(false);
		((CheckBox) dialog.findViewById(R.id.cbCity)).setChecked(false);
		// With POIs, routes and towns unticked and OK tapped, only the action row remains.
		dialog.findViewById(R.id.btOk).performClick();
		assertEquals(1, activity.lvFavourites.getAdapter().getCount());
		// The adapter's item id for the action row is the banner's id, 1006.
		assertEquals(1006L, activity.lvFavourites.getAdapter().getItemId(0));
	}

	private static Intent open(FavouritesActivity activity, int position) {
		// Each call takes the next started intent off the queue, so a row that started nothing
		// would fail at the caller.
		activity.lvFavourites.performItemClick(null, position, 0);
		return shadowOf(activity).getNextStartedActivity();
	}
}
