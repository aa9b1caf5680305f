/*
 * Runs a fulltext search on the screen opened from the drawer. It checks the message for too short
 * a text, and that only the newest text's answer is listed when two searches overlap. It also
 * checks that a late empty answer is ignored, that the filter dialog can keep only routes, that a
 * row opens its detail, and that a reused row view drops an old photo. The rows helper turns each
 * adapter item into type:title, with :banner added when its banner URL is not empty, so a whole
 * list can be checked with plain string comparisons.
 */
package cz.tallaria.turistavmobilu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.TestSupport;
import cz.tallaria.turistavmobilu.adapter.FulltextSearchAdapter2;
import cz.tallaria.turistavmobilu.model.FulltextResponseNew;
import cz.tallaria.turistavmobilu.model.FulltextRow;
import cz.tallaria.turistavmobilu.model.PhotoSearchFulltext;
import cz.tallaria.turistavmobilu.network.TuristaItemType;

@RunWith(RobolectricTestRunner.class)
public class FulltextActivity2Test {

	private static List<String> rows(FulltextActivity2 activity) {
		List<String> rows = new ArrayList<>();
		FulltextSearchAdapter2 adapter = activity.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			FulltextRow row = adapter.getItem(i);
			// For example, a POI row with a banner becomes poi:Výlet na Valdštejn:banner.
			rows.add(row.getType() + ":" + row.getTitle() + (row.getBannerUrl().isEmpty() ? "" : ":banner"));
		}
		return rows;
	}

	/** Too short a text says so; the newest text's answer is listed, filtered by kind, and opens. */
	@Test
	public void searchFilterAndOpen() {
		FulltextActivity2 activity = Drawer.open(FulltextActivity2.class, R.id.nav_search);
		// Two letters are below the minimum of three, so the no-items panel shows a hint instead
		// of results.
		activity.getEtSearch().setText("va");
		View empty = activity.findViewById(R.id.rlNoItems);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("Zadejte alespoň 3 písmena.", ((TextView) activity.findViewById(R.id.noItems)).getText().toString());

		activity.getEtSearch().setText("Zámek");
		// The second text follows at once, so the answer to the first may still be pending.
		activity.getEtSearch().setText("VALDŠTEJN");
		// Both rows and a hidden progress bar are required, so the wait ends only when the search
		// has finished.
		TestSupport.await(() -> activity.getAdapter().getCount() > 0 && activity.getProgressBar().getVisibility() == View.INVISIBLE);
		// Only the newest text's answer: the trip tip as a banner row, no castle of the first text.
		assertTrue(rows(activity).contains("poi:Výlet na Valdštejn:banner"));
		assertTrue(rows(activity).contains("route:Hrubá Skála – Valdštejn"));
		assertTrue(rows(activity).stream().noneMatch(r -> r.contains("Zámek")));
		// A late empty answer to an older text leaves them.
		activity.onResultAvailable(new Pair<>(new FulltextResponseNew(0, List.of()), 0L));
		assertTrue(rows(activity).contains("route:Hrubá Skála – Valdštejn"));

		// Only the routes.
		shadowOf(activity).clickMenuItem(R.id.action_filter);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.cbPoi)).setChecked(false);
		((CheckBox) dialog.findViewById(R.id.cbCity)).setChecked(false);
		((CheckBox) dialog.findViewById(R.id.cbAction)).setChecked(false);
		dialog.findViewById(R.id.btOk).performClick();
		// Exactly the two route rows remain.
		assertTrue(rows(activity).size() == 2 && rows(activity).stream().allMatch(r -> r.startsWith("route:")));

		activity.getLvResult().performItemClick(null, 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(TuristaItemType.ROUTE, detail.getSerializableExtra("type"));
		// The detail intent carries the adapter's item id for the tapped row.
		assertEquals(activity.getAdapter().getItemId(0), detail.getLongExtra("id", 0));

		// A route without a photo, in the row of a route with one, shows no photo.
		View row = activity.getAdapter().getView(0, null, activity.getLvResult());
		// With Long.MAX_VALUE as the pair's second value this answer is taken up and replaces the
		// list with one route that has an empty image field.
		activity.onResultAvailable(new Pair<>(new FulltextResponseNew(0, List.of(new PhotoSearchFulltext(1, "Bez fotky", "route", 0, 50, 15, "", "", null))), Long.MAX_VALUE));
		activity.getAdapter().getView(0, row, activity.getLvResult());
		// The reused view must hide its image, so the earlier route's photo does not remain
		// visible.
		assertEquals(View.GONE, row.findViewById(R.id.ivImg).getVisibility());
	}
}
