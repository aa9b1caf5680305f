package cz.tallaria.turistavmobilu.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.squareup.moshi.Moshi;
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;

import kotlin.Pair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.tallaria.turistavmobilu.Rating;
import cz.tallaria.turistavmobilu.TestSupport;
import cz.tallaria.turistavmobilu.dto.ActionDto;
import cz.tallaria.turistavmobilu.dto.BannerDto;
import cz.tallaria.turistavmobilu.dto.FulltextResultDto;
import cz.tallaria.turistavmobilu.dto.PoiDto;
import cz.tallaria.turistavmobilu.dto.PoiForm;
import cz.tallaria.turistavmobilu.dto.RouteDto;
import cz.tallaria.turistavmobilu.dto.RouteForm;
import cz.tallaria.turistavmobilu.dto.SearchDto;
import cz.tallaria.turistavmobilu.model.DetailContainer;
import cz.tallaria.turistavmobilu.model.FulltextResponseNew;
import cz.tallaria.turistavmobilu.model.Video;
import cz.tallaria.turistavmobilu.model.VisitedResponse;
import cz.tallaria.turistavmobilu.task.OnResultListener;
import cz.tallaria.turistavmobilu.task.OnUploadListener;
import cz.tallaria.turistavmobilu.tool.Result;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

/**
 * Every ClientCallHelper call a screen makes, against the API server stand-in.
 * The clients read turista.server once, so all tests share the run's one server.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientCallHelperTest {

	@Before
	public void useServer() {
		TestSupport.useServer();
	}

	@Test
	public void searchListsRegionsAndTowns() {
		List<SearchDto> list = (List<SearchDto>) call(l -> ClientCallHelper.executeSearch(context(), l)).result;
		SearchDto region = list.get(0);
		assertEquals("region", region.getType());
		assertEquals("Královéhradecký kraj", region.getName());
		SearchDto town = find(list, s -> s.getName().equals("Vrchlabí"));
		assertEquals("city", town.getType());
		assertEquals(1L, (long) town.getRegionId());
	}

	@Test
	public void actionsComeAsActionDtos() {
		List<ActionDto> list = (List<ActionDto>) call(l -> ClientCallHelper.executeAction(context(), l)).result;
		assertEquals(3, list.size());
		assertEquals("Noc na Kašperku", list.get(1).getName());
		assertEquals(291L, (long) list.get(1).getCityId());
	}

	@Test
	public void bannersJoinTipsActionsAndRatings() {
		List<BannerDto> list = (List<BannerDto>) call(l -> ClientCallHelper.executeBanners(context(), l)).result;
		assertEquals(6, list.size());
		BannerDto castle = find(list, b -> b.getId() == 1006L);
		assertEquals("Noc na Kašperku", castle.getAction().getName());
		assertEquals(4.0f, castle.getRating(), 0.001f);
	}

	@Test
	public void visitIsStoredForTheDevice() {
		VisitedResponse visited = (VisitedResponse) call(l -> ClientCallHelper.executeVisit(context(), l, "poi", 1004)).result;
		assertTrue(visited.getVisited().contains(1004));
	}

	@Test
	public void rateAnswersTheNewAverage() {
		// Seeded votes 5, 5, 4, 3; this device adds 3.
		Rating rating = (Rating) call(l -> ClientCallHelper.executeRate(context(), l, 1001, 3f, "poi")).result;
		assertTrue(rating.rated);
		assertEquals(4.0f, rating.value, 0.001f);
	}

	@Test
	public void fulltextWithBannersIgnoresDiacriticsAndKeepsTheStamp() {
		Pair<FulltextResponseNew, Long> pair = (Pair<FulltextResponseNew, Long>) call(l -> ClientCallHelper.executeFulltext(context(), l, " VALDSTEJN ", 42L)).result;
		assertEquals(42L, (long) pair.getSecond());
		assertEquals("Hrad Valdštejn", pair.getFirst().getSearch().get(0).getName());
		assertNotNull(pair.getFirst().getSearch().stream().filter(s -> s.getAction() != null).findFirst().orElse(null));
	}

	@Test
	public void fulltextOldFindsByText() {
		FulltextResultDto dto = (FulltextResultDto) call(l -> ClientCallHelper.executeFulltextOld(context(), l, "zámek", 7L)).result;
		assertEquals(7L, (long) dto.getLastRequest());
		assertEquals("Zámek Vrchlabí", dto.getResult().get(0).getName());
		assertEquals("poi", dto.getResult().get(0).getType());
	}

	@Test
	public void nearPoisAreSortedByDistance() {
		List<PoiDto> list = (List<PoiDto>) call(l -> ClientCallHelper.executeNearPois(context(), l, 50.63, 15.61)).result;
		assertEquals("Zámek Vrchlabí", list.get(0).getName());
		assertTrue(list.get(0).getDistance() < list.get(1).getDistance());
		assertNull(find(list, p -> p.getName().equals("Hrad Kašperk")));
	}

	@Test
	public void nearRoutesComeWithRatings() {
		List<RouteDto> list = (List<RouteDto>) call(l -> ClientCallHelper.executeNearRoutes(context(), l, 50.70, 15.73)).result;
		RouteDto route = list.get(0);
		assertEquals(502L, (long) route.getId());
		assertEquals(4.5f, route.getRating(), 0.001f);
		assertTrue(route.getGpx().startsWith(System.getProperty("turista.server") + "/files/gpx/"));
	}

	@Test
	public void poisAlongARouteWithRatings() {
		List<PoiDto> list = (List<PoiDto>) call(l -> ClientCallHelper.executeGetPoisWithRating(context(), l, 504)).result;
		assertEquals(2, list.size());
		assertEquals("Hrad Valdštejn", list.get(0).getName());
	}

	@Test
	public void allVideos() {
		List<Video> list = (List<Video>) call(l -> ClientCallHelper.executeAllVideos(context(), l)).result;
		assertEquals(5, list.size());
		assertEquals(291, (int) list.get(2).getCityId());
	}

	@Test
	public void cityDetailCollectsEveryPart() {
		DetailContainer detail = (DetailContainer) call(l -> ClientCallHelper.executeDetail(context(), l, TuristaItemType.CITY, 267L)).result;
		assertEquals("Vrchlabí", detail.getCities().get(0).getName());
		assertEquals("Zámek Vrchlabí", detail.getPois().get(0).getName());
		assertEquals(501, detail.getRoutes().get(0).getId());
		assertEquals(2, detail.getPhotos().size());
		assertEquals(1, detail.getVideos().getVideo().size());
		assertEquals(4.33, detail.getRatingsCity().getRatings().get(0).getRate(), 0.001);
	}

	@Test
	public void addPoiIsStored() {
		// Far from the data's towns, so the other tests' lists stay as they are.
		PoiForm form = new PoiForm();
		form.setName("Rozhledna Brno");
		form.setUsername("turista");
		form.setTypeId(5L);
		form.setDescription("Vyhlídka nad městem.");
		form.setLatitude(49.19);
		form.setLongitude(16.60);
		form.setCityId(0L);
		assertEquals("Bod zájmu „Rozhledna Brno“ byl uložen.", call(l -> ClientCallHelper.executeAddPoi(context(), l, form)).result);
		List<PoiDto> near = (List<PoiDto>) call(l -> ClientCallHelper.executeNearPois(context(), l, 49.19, 16.60)).result;
		assertEquals("Rozhledna Brno", near.get(0).getName());
	}

	@Test
	public void addRouteStoresTheGpx() throws Exception {
		File gpx = File.createTempFile("trasa", ".gpx");
		Files.writeString(gpx.toPath(), "<gpx><trk><trkseg><trkpt lat=\"49.20\" lon=\"16.60\"><ele>200</ele></trkpt>"
				+ "<trkpt lat=\"49.21\" lon=\"16.61\"><ele>240</ele></trkpt></trkseg></trk></gpx>");
		RouteForm form = new RouteForm();
		form.setGpxFile(gpx);
		form.setName("Okruh Brnem");
		form.setLenght(1.3);
		form.setDifficulty("Lehká");
		form.setDescription("Krátký okruh.");
		form.setUsername("turista");
		form.setCityId(0L);
		form.setTypeId(3L);
		assertEquals("Trasa „Okruh Brnem“ byla uložena.", call(l -> ClientCallHelper.executeAddRoute(context(), l, form)).result);
		List<RouteDto> near = (List<RouteDto>) call(l -> ClientCallHelper.executeNearRoutes(context(), l, 49.2, 16.6)).result;
		assertEquals("Okruh Brnem", near.get(0).getName());
	}

	@Test
	public void unreachableServerEndsInCrash() throws Exception {
		// The run's clients are bound to the one server, so the same call and callback go to a closed port.
		int port;
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = closed.getLocalPort();
		}
		TuristaApiClient client = new Retrofit.Builder()
				.baseUrl("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/json-api/")
				.addConverterFactory(MoshiConverterFactory.create(new Moshi.Builder().addLast(new KotlinJsonAdapterFactory()).build()))
				.build().create(TuristaApiClient.class);
		Listener listener = call(l -> client.getSearch().enqueue(new SearchCallback(context(), l)));
		assertNull(listener.result);
		assertNotNull(listener.crash);
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	private static <T> T find(List<T> list, java.util.function.Predicate<T> test) {
		return list.stream().filter(test).findFirst().orElse(null);
	}

	/** Runs a call and waits for its listener, running the main looper meanwhile. */
	private static Listener call(Consumer<Listener> call) {
		Listener listener = new Listener();
		call.accept(listener);
		TestSupport.await(() -> listener.result != null || listener.crash != null);
		return listener;
	}

	private static class Listener implements OnResultListener, OnUploadListener {
		volatile Object result;
		volatile Result crash;

		@Override
		public void onResultAvailable(Object result) {
			this.result = result;
		}

		@Override
		public void onResultCrash(Result result) {
			crash = result;
		}

		@Override
		public void onProgress(int percent) {
		}
	}
}
