package cz.tallaria.turistavmobilu.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.squareup.moshi.Moshi;
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.tallaria.turistavmobilu.TestSupport;
import cz.tallaria.turistavmobilu.dto.FulltextResultDto;
import cz.tallaria.turistavmobilu.task.OnResultListener;
import cz.tallaria.turistavmobilu.tool.Result;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

/**
 * The ClientCallHelper call that no screen test reaches, and a call to a server that is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientCallHelperTest {

	@Before
	public void useServer() {
		TestSupport.useServer();
	}

	@Test
	public void fulltextOldFindsByText() {
		FulltextResultDto dto = (FulltextResultDto) call(l -> ClientCallHelper.executeFulltextOld(context(), l, "zámek", 7L)).result;
		assertEquals(7L, (long) dto.getLastRequest());
		assertEquals("Zámek Vrchlabí", dto.getResult().get(0).getName());
		assertEquals("poi", dto.getResult().get(0).getType());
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

	/** Runs a call and waits for its listener, running the main looper meanwhile. */
	private static Listener call(Consumer<Listener> call) {
		Listener listener = new Listener();
		call.accept(listener);
		TestSupport.await(() -> listener.result != null || listener.crash != null);
		return listener;
	}

	private static class Listener implements OnResultListener {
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
	}
}
