/*
 * Opens the videos screen through the drawer and follows one list through its changes. It reorders
 * by distance once Drawer.locate sets a position, narrows by the region spinner and then by a
 * typed filter. Tapping a card starts the player screen, and the video id in that screen's intent
 * reaches the player fragment.
 */
package cz.tallaria.turistavmobilu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubePlayerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.TestSupport;
import cz.tallaria.turistavmobilu.adapter.VideoAdapter;
import cz.tallaria.turistavmobilu.model.Video;

@RunWith(RobolectricTestRunner.class)
public class VideosActivityTest {

	private static List<String> names(VideoAdapter adapter) {
		List<String> names = new ArrayList<>();
		for (Video video : adapter.getList()) {
			names.add(video.getName());
		}
		return names;
	}

	/** Videos nearest first, by region and by town; a tap plays the video in the player screen. */
	@Test
	public void listFilterSortAndPlay() {
		VideosActivity activity = Drawer.open(VideosActivity.class, R.id.nav_videos);
		RecyclerView list = activity.findViewById(R.id.rvVideos);
		TestSupport.await(() -> list.getAdapter() != null);
		VideoAdapter adapter = (VideoAdapter) list.getAdapter();
		// Before any position or filter, the adapter holds all five videos.
		assertEquals(5, adapter.getItemCount());
		// At Turnov.
		Drawer.locate(50.5874, 15.1569);
		// Re-sorting after the location change is asynchronous, so the test waits for the Turnov
		// video to reach the top.
		TestSupport.await(() -> names(adapter).get(0).equals("Turnov, město drahokamů"));

		Spinner regions = activity.findViewById(R.id.spRegions);
		SpinnerAdapter items = regions.getAdapter();
		// The spinner position is found by item id 1 instead of being hard-coded. setSelection
		// with animate false fires the selection listener that filters the list.
		for (int i = 0; i < items.getCount(); i++) {
			if (items.getItemId(i) == 1) {
				regions.setSelection(i, false);
			}
		}
		// Waiting for fewer than five items shows the region filter has run; three videos remain,
		// in distance order.
		TestSupport.await(() -> adapter.getItemCount() < 5);
		assertEquals(List.of("Vrchlabí a zámecký park", "Zimní Pec pod Sněžkou", "Výstup Obřím dolem"), names(adapter));

		// Menu item id 100 is the filter action on this screen; "Vrchlabí" leaves a single video.
		Drawer.filter(activity, 100, "Vrchlabí");
		assertEquals(List.of("Vrchlabí a zámecký park"), names(adapter));

		// A RecyclerView creates no child views until it is measured and laid out. Without these
		// two calls, findViewHolderForAdapterPosition would return null.
		list.measure(0, 0);
		list.layout(0, 0, 1000, 1000);
		list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cv_card).performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		YouTubeActivity player = Robolectric.buildActivity(YouTubeActivity.class, play).setup().get();
		YouTubePlayerFragment fragment = (YouTubePlayerFragment) player.getFragmentManager().findFragmentById(R.id.youtube_fragment);
		// The player fragment receives the id of the video that was tapped.
		assertEquals("Vrchlabi0001", fragment.getPlayer().getVideoId());
	}
}
