package cz.tallaria.turistavmobilu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.TestSupport;
import cz.tallaria.turistavmobilu.activity.DetailActivity2;
import cz.tallaria.turistavmobilu.network.TuristaItemType;

/**
 * A route's detail: the POIs along it reach the list tab and the map tab, the map draws the GPX
 * track.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteDetailTest {

	@Test
	public void routePoisReachListAndMap() {
		TestSupport.useServer();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		DetailActivity2 activity = Robolectric.buildActivity(DetailActivity2.class,
				DetailActivity2.getIntent(app, TuristaItemType.ROUTE, 501L)).setup().get();
		TestSupport.await(() -> activity.getAdapter() != null);
		DetailActivity2.DetailAdapter adapter = activity.getAdapter();
		ViewPager pager = activity.findViewById(R.id.pager);
		MapFragment2 map = adapter.getPoiMapFragment();
		pager.setCurrentItem(indexOf(adapter, map));
		TestSupport.await(() -> map.map != null && !map.map.getMarkers().isEmpty() && !map.map.getPolylines().isEmpty());
		PoiListFragment2 list = null;
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof PoiListFragment2) {
				list = (PoiListFragment2) adapter.getItem(i);
			}
		}
		pager.setCurrentItem(indexOf(adapter, list));
		ListView lv = list.requireView().findViewById(R.id.lvList);
		TestSupport.await(() -> lv.getAdapter() != null);
		assertEquals(map.map.getMarkers().size(), lv.getAdapter().getCount());
		System.out.println("markers " + map.map.getMarkers().size() + " points " + map.map.getPolylines().get(0).getPoints().size());
	}

	private static int indexOf(DetailActivity2.DetailAdapter adapter, Object fragment) {
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == fragment) {
				return i;
			}
		}
		throw new AssertionError("no such tab");
	}
}
