/*
 * Robolectric tests of ActionsActivity's banner lists, each opened from a drawer item and given a
 * user position through Drawer.locate. The lists fill asynchronously, so loaded content is checked
 * with TestSupport.await on the ids in adapter order, while filter results are asserted at once.
 * The tests cover radius and type filtering, marking as visited, rows without an id, the city and
 * region filters, the started detail intent and the banner holder's title.
 */
package cz.tallaria.turistavmobilu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cz.tallaria.turistavmobilu.BannerData;
import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.TestSupport;
import cz.tallaria.turistavmobilu.dto.BannerDto;
import cz.tallaria.turistavmobilu.network.TuristaItemType;

@RunWith(RobolectricTestRunner.class)
public class ActionsActivityTest {

	/**
	 * Returns only after the list has an adapter and BannerData is populated, so later reads of
	 * ids don't meet a null adapter.
	 */
	private static ActionsActivity open(int navItemId) {
		ActionsActivity activity = Drawer.open(ActionsActivity.class, navItemId);
		TestSupport.await(() -> activity.lvBanners.getAdapter() != null && BannerData.isPopulated);
		return activity;
	}

	/**
	 * Reads the rows through getItem as BannerDto, so comparing these lists checks both which
	 * banners pass and their order.
	 */
	private static List<Long> ids(ActionsActivity activity) {
		List<Long> ids = new ArrayList<>();
		for (int i = 0; i < activity.lvBanners.getAdapter().getCount(); i++) {
			ids.add(((BannerDto) activity.lvBanners.getAdapter().getItem(i)).getId());
		}
		return ids;
	}

	/** Trip tips within their radius, the type filter; one marked visited shows in the visited list. */
	@Test
	public void tripTipsFilteredAndVisited() {
		ActionsActivity activity = open(R.id.nav_trip_tips);
		// Near the Labe spring (radius 5 km), far from Valdštejn (2 km).
		Drawer.locate(50.76, 15.55);
		// Waits instead of asserting because the list refills after the position arrives; 1004
		// alone shows the 2 km radius leaving Valdštejn out.
		TestSupport.await(() -> ids(activity).equals(List.of(1004L)));
		View row = activity.lvBanners.getAdapter().getView(0, null, activity.lvBanners);
		// The distance is shown with one decimal and the km unit.
		assertEquals("1.4 km", ((TextView) row.findViewById(R.id.tvDistance)).getText().toString());

		ImageView feet = row.findViewById(R.id.visitedImage);
		// Tapping the feet asks for confirmation; the next line confirms with the latest dialog's
		// positive button.
		feet.performClick();
		((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.await(() -> BannerData.isVisited(1004L));
		// Once the visit is stored, the same view shows the filled feet drawable.
		assertEquals(R.drawable.ic_feet_filled, shadowOf(feet.getDrawable()).getCreatedFromResId());

		// The castle type picks Valdštejn whatever the distance.
		Drawer.filter(activity, Menu.FIRST, "Hrad");
		// Asserted without waiting: the type filter works on the list already loaded.
		assertEquals(List.of(1009L), ids(activity));

		// A banner without an id: tapping its row or its feet opens nothing.
		BannerDto noId = (BannerDto) activity.lvBanners.getAdapter().getItem(0);
		noId.setId(null);
		// Kept so that any new dialog would show as a different latest dialog.
		android.app.Dialog visitDialog = ShadowDialog.getLatestDialog();
		shadowOf(activity.lvBanners).performItemClick(0);
		activity.lvBanners.getAdapter().getView(0, null, activity.lvBanners).findViewById(R.id.visitedImage).performClick();
		// Neither tap on the id-less row may start an activity or open a dialog.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertSame(visitDialog, ShadowDialog.getLatestDialog());
		// Restores the id, since the test changed the adapter's own item in place.
		noId.setId(1009L);

		// The visited list, opened anew, holds only the banner confirmed above.
		assertEquals(List.of(1004L), ids(open(R.id.nav_visited)));
	}

	/** Cultural actions near the user, the city filter, the region spinner; a row opens the POI. */
	@Test
	public void actionsByCityAndRegion() {
		ActionsActivity activity = open(R.id.nav_culture_action);
		Drawer.locate(50.63, 15.61);
		TestSupport.await(() -> ids(activity).equals(List.of(1001L)));

		// The city filter keeps only the Kašperské Hory action, 1006, without waiting.
		Drawer.filter(activity, Menu.FIRST, "Kašperské Hory");
		assertEquals(List.of(1006L), ids(activity));

		android.widget.SpinnerAdapter regions = activity.spRegions.getAdapter();
		// Looks up the position of region id 1 instead of assuming where it sits.
		for (int i = 0; i < regions.getCount(); i++) {
			if (regions.getItemId(i) == 1) {
				activity.spRegions.setSelection(i);
			}
		}
		// The region change reloads the list, so the test waits for 1001 to come back.
		TestSupport.await(() -> ids(activity).equals(List.of(1001L)));

		// The row id 1001 is passed in; the started intent must carry the POI type and that id.
		activity.lvBanners.performItemClick(null, 0, 1001);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(TuristaItemType.POI, detail.getSerializableExtra("type"));
		assertEquals(1001L, detail.getLongExtra("id", 0));
	}

	/** The legacy banner holder takes its title from the action banners' fragment. */
	@Test
	public void bannerHolderTitle() {
		// Only the title is checked; it comes from the ACTION fragment type.
		assertEquals("Akce", Robolectric.buildActivity(BannerFragmentHolderActivity.class, BannerFragmentHolderActivity.newIntent(
				RuntimeEnvironment.getApplication(), BannerFragmentHolderActivity.BannerFragmentType.ACTION, false)).setup().get().getTitle().toString());
	}

	/** Treasure and tips & guides: each list holds the action with its year code. */
	@Test
	public void treasureAndTipsGuides() {
		// Each list is opened fresh and placed near its own action before its single id is
		// awaited.
		ActionsActivity treasure = open(R.id.nav_treasure);
		Drawer.locate(50.23, 17.20);
		TestSupport.await(() -> ids(treasure).equals(List.of(1013L)));
		ActionsActivity guides = open(R.id.nav_tipsguides);
		Drawer.locate(50.45, 15.33);
		TestSupport.await(() -> ids(guides).equals(List.of(1011L)));
	}
}
