/*
 * Exercises ClientCallHelper against the test server that TestSupport selects before each test. It
 * also covers a Retrofit client aimed at a closed port, a photo upload in blocks, and the
 * processors that gather several answers into one container. Each network call goes through
 * call(), which hands a fresh Listener to the code under test. call() then waits through
 * TestSupport.await until that listener holds either a result or a crash.
 */
package cz.tallaria.turistavmobilu.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.squareup.moshi.Moshi;
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.tallaria.turistavmobilu.TestSupport;
import cz.tallaria.turistavmobilu.dto.FulltextResultDto;
import cz.tallaria.turistavmobilu.json.JsonUpload;
import cz.tallaria.turistavmobilu.model.BannerContainer;
import cz.tallaria.turistavmobilu.model.DetailContainer;
import cz.tallaria.turistavmobilu.model.SearchContainer;
import cz.tallaria.turistavmobilu.task.OnResultListener;
import cz.tallaria.turistavmobilu.task.OnUploadListener;
import cz.tallaria.turistavmobilu.tool.Result;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

/**
 * The ClientCallHelper calls that no screen test reaches, a call to a server that is gone, and the
 * processors that join several calls.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientCallHelperTest {

	@Before
	public void useServer() {
		// Runs before every test so that the shared clients point at the test server.
		TestSupport.useServer();
	}

	@Test
	public void fulltextOldFindsByText() {
		// The 7L passed in comes back as lastRequest, so a caller can match an answer to the
		// request that asked for it.
		FulltextResultDto dto = (FulltextResultDto) call(l -> ClientCallHelper.executeFulltextOld(context(), l, "zámek", 7L)).result;
		assertEquals(7L, (long) dto.getLastRequest());
		assertEquals("Zámek Vrchlabí", dto.getResult().get(0).getName());
		assertEquals("poi", dto.getResult().get(0).getType());
	}

	@Test
	public void unreachableServerEndsInCrash() throws Exception {
		// The run's clients are bound to the one server, so the same call and callback go to a closed port.
		int port;
		// Binding to port 0 and closing the socket at once leaves a loopback port with no
		// listener, so a connection there is refused.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = closed.getLocalPort();
		}
		// The client is built here with the same Moshi converter setup, because the shared clients
		// in TuristaClientObject point at the test server.
		TuristaApiClient client = new Retrofit.Builder()
				.baseUrl("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/json-api/")
				.addConverterFactory(MoshiConverterFactory.create(new Moshi.Builder().addLast(new KotlinJsonAdapterFactory()).build()))
				.build().create(TuristaApiClient.class);
		Listener listener = call(l -> client.getSearch().enqueue(new SearchCallback(context(), l)));
		// A refused connection must reach onResultCrash only, leaving result null.
		assertNull(listener.result);
		assertNotNull(listener.crash);
	}

	@Test
	public void uploadSendsEveryBlock() throws Exception {
		// 250000 bytes go in three blocks of 100 KiB at most; the server keeps the photo once all are in.
		byte[] bytes = new byte[250000];
		// Seed 1 gives the same bytes on every run.
		new Random(1).nextBytes(bytes);
		File photo = File.createTempFile("foto", ".jpg");
		Files.write(photo.toPath(), bytes);
		assertEquals("Fotografie byla nahrána.", call(l -> ClientCallHelper.executeUpload(context(), l, new JsonUpload(1014, "poi", 1L), photo)).result);
		// Lists the photos of poi 1014 and downloads the first one's URL, to compare it byte for
		// byte with the uploaded file.
		String url = TuristaClientObject.INSTANCE.getTURISTA_JAVA_CLIENT().getPhotos("poi", 1014).execute().body().getPhotos().get(0).getUrl();
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(bytes, in.readAllBytes());
		}
	}

	@Test
	public void processorsReportAFailureOnce() {
		// Each processor is called again by the answers that come after the first failure.
		List<Result> crashes = new ArrayList<>();
		// Overrides onResultCrash to count every report, where the plain Listener keeps only the
		// latest one.
		Listener listener = new Listener() {
			@Override
			public void onResultCrash(Result result) {
				crashes.add(result);
			}
		};
		// Each container already holds one failure, so the first call to each processor has
		// something to report.
		BannerContainer banners = new BannerContainer();
		banners.getFailures().add(new Throwable());
		BannersProcessor bannersDone = new BannersProcessor(banners, listener, context());
		SearchContainer search = new SearchContainer(1L);
		search.getFailures().add(new Throwable());
		SearchBothProcess searchDone = new SearchBothProcess(search, listener, context());
		DetailContainer detail = new DetailContainer();
		detail.getFailures().add(new Throwable());
		DetailProcessor detailDone = new DetailProcessor(detail, new ArrayList<>(), listener, context());
		// Two rounds call each of the three processors twice; three crashes in total means each
		// one reported exactly once.
		for (int i = 0; i < 2; i++) {
			bannersDone.process();
			searchDone.process();
			detailDone.invoke(13);
		}
		assertEquals(3, crashes.size());
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs a call and waits for its listener, running the main looper meanwhile. */
	private static Listener call(Consumer<Listener> call) {
		Listener listener = new Listener();
		call.accept(listener);
		// The condition checks both fields, so a crash ends the wait as well; the volatile fields
		// make writes from the callback thread visible here.
		TestSupport.await(() -> listener.result != null || listener.crash != null);
		return listener;
	}

	/**
	 * Implements both listener interfaces so one class serves fetches and the upload; onProgress
	 * ignores upload progress.
	 */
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
