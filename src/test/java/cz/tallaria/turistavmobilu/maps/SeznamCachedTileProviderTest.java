/*
 * Checks that the tile provider fetches a tile over HTTP from a base URL, writes it into the app
 * cache directory, and answers a repeated request from that file. The local server counts its
 * requests and records the requested path. Those two values show the URL shape and that the server
 * was asked only once.
 */
package cz.tallaria.turistavmobilu.maps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.maps.model.Tile;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A tile is fetched once from the tile server, kept in the cache under its map type and served
 * from there afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class SeznamCachedTileProviderTest {

	@Test
	public void tileIsStoredAndReused() throws Exception {
		byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
		AtomicInteger requests = new AtomicInteger();
		StringBuilder path = new StringBuilder();
		// Port 0 lets the system pick a free loopback port, which is read back on the next lines
		// to build the base URL.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			requests.incrementAndGet();
			path.append(ex.getRequestURI().getPath());
			ex.sendResponseHeaders(200, png.length);
			ex.getResponseBody().write(png);
			ex.close();
		});
		server.start();
		try {
			SeznamCachedTileProvider provider = new SeznamCachedTileProvider("http://localhost:" + server.getAddress().getPort() + "/turist-m/");
			Tile online = provider.getTile(8852, 5540, 14);
			assertArrayEquals(png, online.data);
			// The tile path is the base path plus zoom-x-y, so getTile(8852, 5540, 14) asks for
			// "14-8852-5540" and the argument order is turned round.
			assertEquals("/turist-m/14-8852-5540", path.toString());
			// The main looper is advanced by 10 ms before the file is checked, so any work the
			// provider queued there runs first.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			// The file name joins the base path's last segment with the same zoom-x-y and ".png".
			assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "tiles/turist-m-14-8852-5540.png").exists());

			Tile cached = provider.getTile(8852, 5540, 14);
			assertArrayEquals(png, cached.data);
			// One request in total shows the second tile came from the cache.
			assertEquals(1, requests.get());
		} finally {
			server.stop(0);
		}
	}
}
