/*
 * Opens the town detail for city 267 through DetailActivity2 and uses RouteDetailTest.tab to reach
 * its gallery and route-list tabs. The last test instead hosts the banner fragments in a bare
 * FragmentActivity, fed either by their factories or by a DetailViewModel. add commits each
 * fragment synchronously so its view can be inspected at once.
 */
package cz.tallaria.turistavmobilu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import cz.tallaria.turistavmobilu.DetailViewModel;
import cz.tallaria.turistavmobilu.HackyViewPager;
import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.TestSupport;
import cz.tallaria.turistavmobilu.activity.AddRouteActivity;
import cz.tallaria.turistavmobilu.activity.DetailActivity2;
import cz.tallaria.turistavmobilu.dto.ActionDto;
import cz.tallaria.turistavmobilu.network.TuristaItemType;

/**
 * A town's detail: its photo grid opens the full-screen pager; its route list filters by type,
 * shows the town's action banner and offers adding a route to the town. The banner lists made by
 * their factories, as the legacy town detail makes them, or from a model without lists.
 */
@RunWith(RobolectricTestRunner.class)
public class CityDetailTest {

	private static DetailActivity2 openTown() {
		TestSupport.useServer();
		Application app = RuntimeEnvironment.getApplication();
		DetailActivity2 activity = Robolectric.buildActivity(DetailActivity2.class,
				DetailActivity2.getIntent(app, TuristaItemType.CITY, 267L)).setup().get();
		// The tabs exist only once the activity's adapter is set after the town loads.
		TestSupport.await(() -> activity.getAdapter() != null);
		return activity;
	}

	@Test
	public void galleryGridOpensPager() {
		DetailActivity2 activity = openTown();
		GalleryFragment gallery = (GalleryFragment) RouteDetailTest.tab(activity, GalleryFragment.class);
		RecyclerView grid = gallery.requireView().findViewById(R.id.rv_photos);
		// Two photos must be loaded, and then both cells laid out, before a cell can be tapped.
		TestSupport.await(() -> grid.getAdapter().getItemCount() == 2);
		// On a phone's screen the banners leave the grid room for its cells.
		TestSupport.await(() -> grid.getChildCount() == 2);
		// Tapping the second cell opens the full-screen pager at index 1, showing both photos as
		// PhotoViews.
		grid.getChildAt(1).findViewById(R.id.thumbnail).performClick();
		assertTrue(activity.getGalleryPopupWindow().isShowing());
		HackyViewPager pager = activity.getGalleryPopupWindow().getContentView().findViewById(R.id.view_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof PhotoView);
		// Back closes the popup instead of finishing the activity, and the getter then returns
		// null.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertEquals(null, activity.getGalleryPopupWindow());
	}

	@Test
	public void routeListFiltersByTypeAndAddsRoute() {
		DetailActivity2 activity = openTown();
		RouteListFragment routes = (RouteListFragment) RouteDetailTest.tab(activity, RouteListFragment.class);
		ListView lv = routes.requireView().findViewById(R.id.lvRoutes);
		assertEquals(1, lv.getAdapter().getCount());
		// The dialog offers one route type. Ticking it and confirming leaves route 501 first; the
		// idle runs the posted filtering.
		shadowOf(activity).clickMenuItem(R.id.action_filter);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView rows = dialog.getListView();
		assertEquals(1, rows.getAdapter().getCount());
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.containerRow).performClick();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(501L, lv.getAdapter().getItemId(0));

		routes.requireView().findViewById(R.id.float_add_btn).performClick();
		Intent add = shadowOf(activity).getNextStartedActivity();
		assertEquals(AddRouteActivity.class.getName(), add.getComponent().getClassName());
		// The town id travels as a Serializable extra, so it is compared with a boxed 267L.
		assertEquals(267L, add.getSerializableExtra("cityId"));

		View banner = routes.requireView().findViewById(R.id.ivActionBanner);
		// The action banner is filled asynchronously. Tapping it opens the action with id 1001.
		TestSupport.await(() -> banner.getVisibility() == View.VISIBLE);
		banner.performClick();
		assertEquals(1001L, shadowOf(activity).getNextStartedActivity().getLongExtra("id", 0));
	}

	private static ActionDto action(long id, String date, float distance, String banner) {
		ActionDto a = new ActionDto();
		a.setId(id);
		a.setActionDate(date);
		a.setDistance(distance);
		a.setBanner(banner);
		return a;
	}

	private static View add(FragmentActivity host, Fragment f) {
		// commitNow creates the view synchronously; requireView would throw for a fragment with no
		// view yet.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		return f.requireView();
	}

	@Test
	public void bannerListsFromFactoriesOrAnEmptyModel() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// No lists in the model: no rows.
		assertEquals(0, ((ListView) add(host, ActionBannersFragment.getInstance()).findViewById(R.id.lvActions)).getCount());
		assertEquals(0, ((ListView) add(host, TipsBannerFragment.getInstance()).findViewById(R.id.lvActions)).getCount());

		// The caller's list by distance, not by date.
		ActionDto near = action(1, "2025-09-01", 1f, "http://banner/1.png");
		ListView rows = add(host, ActionBannersFragment.getInstance(new ArrayList<>(List.of(near, action(2, "2025-06-01", 5f, "http://banner/2.png"))), null, null, false)).findViewById(R.id.lvActions);
		assertEquals(2, rows.getCount());
		assertEquals(1L, rows.getAdapter().getItemId(0));
		assertEquals(2L, rows.getAdapter().getItemId(1));

		// The POI list shows the model's action banner, which opens its POI.
		ViewModelProviders.of(host).get(DetailViewModel.class).setActionBanners(List.of(near));
		View banner = add(host, PoiListFragment.getInstance()).findViewById(R.id.ivActionBanner);
		TestSupport.await(() -> banner.getVisibility() == View.VISIBLE);
		banner.performClick();
		assertEquals(1L, shadowOf(host).getNextStartedActivity().getLongExtra("id", 0));
	}
}
