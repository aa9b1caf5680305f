/*
 * Opens the detail screen for towns, a region, POIs and routes against the test server and checks
 * tabs, description pages, ratings, banners, menu actions, favourites and sending a rating. The
 * open helper builds the activity, waits for its adapter, forces a layout pass and then waits for
 * the first page's view. The other helpers rely on those pages existing: they find pages by
 * fragment class, read description text and rating bars, and build the options menu so items can
 * be selected without an action bar. Favourites are stored through the shared application, so a
 * second screen for the same item sees the first screen's change.
 */
package cz.tallaria.turistavmobilu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cz.tallaria.turistavmobilu.FavouritesManipulator;
import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.TestSupport;
import cz.tallaria.turistavmobilu.Utils;
import cz.tallaria.turistavmobilu.dto.PoiDto;
import cz.tallaria.turistavmobilu.fragment.ActionBannersFragment;
import cz.tallaria.turistavmobilu.fragment.TipsBannerFragment;
import cz.tallaria.turistavmobilu.network.TuristaItemType;

/**
 * The detail screen as the app opens it, against the API server stand-in (stubs/stubs/server/data.json).
 */
@RunWith(RobolectricTestRunner.class)
public class DetailActivity2Test {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void server() {
		// Runs before each test, ahead of any screen being built.
		TestSupport.useServer();
	}

	private DetailActivity2 open(TuristaItemType type, long id) {
		DetailActivity2 a = Robolectric.buildActivity(DetailActivity2.class,
				DetailActivity2.getIntent(app, type, id)).setup().get();
		// The adapter is set only after the item has loaded, so until then it is null.
		TestSupport.await(() -> a.getAdapter() != null);
		// A layout pass, as the display gives, lets the pager make every page.
		View root = a.getWindow().getDecorView();
		// Measure must come before layout. Both use exact sizes, so the pager gets real
		// dimensions.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		// Pages get their views only after the layout, and the tests below call getView() on them,
		// so this wait has to follow the layout.
		TestSupport.await(() -> a.getAdapter().getItem(0).getView() != null);
		return a;
	}

	private static List<String> tabs(DetailActivity2 a) {
		List<String> t = new ArrayList<>();
		for (int i = 0; i < a.getAdapter().getCount(); i++) {
			// Titles are listed in adapter order, so tests can compare the whole tab list.
			t.add(a.getAdapter().getPageTitle(i).toString());
		}
		return t;
	}

	private static View page(DetailActivity2 a, Class<? extends Fragment> kind) {
		for (int i = 0; i < a.getAdapter().getCount(); i++) {
			Fragment f = a.getAdapter().getItem(i);
			// The == comparison matches the exact class only, not subclasses. If no page matches,
			// an AssertionError names the missing fragment.
			if (f.getClass() == kind) {
				return f.getView();
			}
		}
		throw new AssertionError("no tab " + kind.getSimpleName());
	}

	private static String text(View page) {
		return ((TextView) page.findViewById(R.id.tvDescription)).getText().toString();
	}

	private static float rating(View page) {
		return ((RatingBar) page.findViewById(R.id.ratingBar)).getRating();
	}

	private static Menu menu(DetailActivity2 a) {
		// A PopupMenu anchored to the pager gives a real Menu for onCreateOptionsMenu to fill, so
		// findItem and the icon checks work.
		Menu menu = new PopupMenu(a, a.findViewById(R.id.pager)).getMenu();
		a.onCreateOptionsMenu(menu);
		return menu;
	}

	private static void select(DetailActivity2 a, Menu menu, int id) {
		// The handler is called directly with the item, as a tap on it would do.
		a.onOptionsItemSelected(menu.findItem(id));
	}

	@Test
	public void cityShowsDescriptionRatingVideoAndBanners() {
		DetailActivity2 a = open(TuristaItemType.CITY, 267);
		assertEquals("Vrchlabí", a.getSupportActionBar().getTitle());
		// A town with routes and actions gets four tabs, in this order.
		assertEquals(List.of("POPIS", "FOTKY", "TIPY NA TRASY", "AKCE"), tabs(a));
		View description = a.getAdapter().getDescriptionFragment().getView();
		assertTrue(text(description).startsWith("Vrchlabí je vstupní branou do Krkonoš."));
		// votes 5, 4, 4
		assertEquals(4.3f, rating(description), 0.05f);
		assertEquals(1, ((LinearLayout) description.findViewById(R.id.videoContainer)).getChildCount());

		// The promo banner opens the route's detail, an action row its POI; the action banner shows.
		View actionBanner = description.findViewById(R.id.ivActionBanner);
		// The banner image loads asynchronously, so the test waits for it before clicking near it.
		TestSupport.await(() -> actionBanner.getVisibility() == View.VISIBLE);
		description.findViewById(R.id.ivRouteBanner).performClick();
		Intent route = shadowOf(a).getNextStartedActivity();
		assertEquals(TuristaItemType.ROUTE, route.getSerializableExtra("type"));
		// The route banner points to route 501 and opens it as a ROUTE detail.
		assertEquals(501L, route.getLongExtra("id", 0));
		ListView actions = page(a, ActionBannersFragment.class).findViewById(R.id.lvActions);
		// The action list fills later than the page, so the click waits until it has at least one
		// row.
		TestSupport.await(() -> actions.getAdapter() != null && actions.getAdapter().getCount() > 0);
		actions.performItemClick(null, 0, 0);
		assertEquals(1001L, shadowOf(a).getNextStartedActivity().getLongExtra("id", 0));
	}

	@Test
	public void townWithTripTipShowsItsTab() {
		// Vrchlabí is opened first so that its route banner has been loaded before Turnov's screen
		// is checked.
		open(TuristaItemType.CITY, 267);
		DetailActivity2 a = open(TuristaItemType.CITY, 149);
		// Turnov has no routes, so no route banner, not even the one of the town opened before.
		assertEquals(View.GONE, a.getAdapter().getDescriptionFragment().getView().findViewById(R.id.ivRouteBanner).getVisibility());
		assertTrue(tabs(a).contains("TIPY NA VÝLET"));
		assertTrue(page(a, TipsBannerFragment.class) != null);
		assertEquals("Výlet na Valdštejn", a.model.getTipBanners().get(0).getName());
	}

	@Test
	public void region() {
		DetailActivity2 a = open(TuristaItemType.REGION, 1);
		// A region gets only description and photos.
		assertEquals(List.of("POPIS", "FOTKY"), tabs(a));
		assertTrue(text(a.getAdapter().getDescriptionFragment().getView()).startsWith("Královéhradecký kraj sahá"));
	}

	@Test
	public void poiWithActionOffersDirectionsAndCalendar() {
		DetailActivity2 a = open(TuristaItemType.POI, 1006);
		assertEquals("Hrad Kašperk", a.getSupportActionBar().getTitle());
		// A POI with an action gets map and nearby-routes tabs instead of tips and actions.
		assertEquals(List.of("POPIS", "FOTKY", "MAPA", "TRASY V OKOLÍ"), tabs(a));
		View description = a.getAdapter().getPoiDescriptionFragment().getView();
		assertFalse(text(description).isEmpty());
		// Two videos with a spacer between them; an action shows no rating.
		assertEquals(3, ((LinearLayout) description.findViewById(R.id.videoContainer)).getChildCount());
		assertEquals(View.GONE, description.findViewById(R.id.ratingContainer).getVisibility());

		Menu menu = menu(a);
		select(a, menu, R.id.action_directions);
		Intent geo = shadowOf(a).getNextStartedActivity();
		assertEquals("geo", geo.getData().getScheme());
		// The geo URI ends with the item's name in parentheses.
		assertTrue(geo.getData().toString().endsWith("(Hrad Kašperk)"));

		select(a, menu, R.id.action_addToCalendar);
		Intent calendar = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, calendar.getAction());
		// The event title is the action's name, not the castle's name from the title bar.
		assertEquals("Noc na Kašperku", calendar.getStringExtra(CalendarContract.Events.TITLE));
		// A one-day action lasts its whole day.
		assertEquals(TimeUnit.DAYS.toMillis(1), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0)
				- calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
	}

	@Test
	public void routeShowsDifficultyLengthAndGraph() {
		DetailActivity2 a = open(TuristaItemType.ROUTE, 502);
		View page = a.getAdapter().getRouteDescriptionFragment().getView();
		TextView difficulty = page.findViewById(R.id.tvDifficulty);
		assertEquals("Těžká", difficulty.getText().toString());
		// The text colour comes from the colour resource for hard routes.
		assertEquals(a.getResources().getColor(R.color.hard), difficulty.getCurrentTextColor());
		// The decimal separator may be a dot or a comma, followed by one digit, so either locale
		// form passes.
		assertTrue(((TextView) page.findViewById(R.id.tvLength)).getText().toString().matches("Délka: \\d+[.,]\\d km"));
		assertEquals(4.5f, rating(page), 0.05f);

		ImageView graph = page.findViewById(R.id.ivGraph);
		// The elevation graph appears only once its drawable has loaded.
		TestSupport.await(() -> graph.getDrawable() != null);
		graph.performClick();
		// Tapping the graph shows it in a popup window, found through the application's shadow.
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
	}

	@Test
	public void favouriteTogglesPersistsAndIconFollows() {
		DetailActivity2 a = open(TuristaItemType.CITY, 267);
		Menu menu = menu(a);
		select(a, menu, R.id.action_favourites);
		// The first tap adds the town, and the stored town keeps its name.
		assertTrue(FavouritesManipulator.isItemWithIdInFavourites(app, 267));
		assertEquals("Vrchlabí", FavouritesManipulator.getCities(app).get(0).getName());
		// Icons are compared by ConstantState because each getDrawable call may return a new
		// Drawable object.
		assertEquals(a.getDrawable(R.drawable.ic_action_action_favorite).getConstantState(),
				menu.findItem(R.id.action_favourites).getIcon().getConstantState());

		// A new screen reads the stored state; a second tap removes it.
		DetailActivity2 again = open(TuristaItemType.CITY, 267);
		Menu menu2 = menu(again);
		assertEquals(a.getDrawable(R.drawable.ic_action_action_favorite).getConstantState(),
				menu2.findItem(R.id.action_favourites).getIcon().getConstantState());
		// The new screen already shows the filled icon, so this second tap removes the item and
		// switches the icon to the outline.
		select(again, menu2, R.id.action_favourites);
		assertFalse(FavouritesManipulator.isItemWithIdInFavourites(app, 267));
		assertEquals(a.getDrawable(R.drawable.ic_action_action_favorite_outline).getConstantState(),
				menu2.findItem(R.id.action_favourites).getIcon().getConstantState());
	}

	@Test
	public void ratingGoesToServerAndNewAverageShows() {
		DetailActivity2 a = open(TuristaItemType.ROUTE, 501);
		select(a, menu(a), R.id.action_rating);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((RatingBar) dialog.findViewById(R.id.dialog_ratingbar)).setRating(3);
		// The positive button sends the chosen rating.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the route's first vote
		View page = a.getAdapter().getRouteDescriptionFragment().getView();
		// Route 501 had no votes, so its new average is exactly the vote of 3. The page updates
		// asynchronously, hence the wait.
		TestSupport.await(() -> Math.abs(rating(page) - 3f) < 0.05f);
		assertEquals(3f, a.getModel().getRoute().getRating(), 0.01f);

		// An item without a description tab is rated too; the model hands on no fragment.
		DetailActivity2 p = open(TuristaItemType.POI, 1001);
		PoiDto poi = p.getModel().getPoi();
		// The dialog helper is called directly with null as its third argument. Success is judged
		// only by the POI becoming rated.
		Utils.showRateDialog(p, poi, null);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((RatingBar) dialog.findViewById(R.id.dialog_ratingbar)).setRating(2);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.await(() -> poi.isRated());
	}
}
