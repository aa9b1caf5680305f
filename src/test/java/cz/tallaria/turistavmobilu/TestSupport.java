package cz.tallaria.turistavmobilu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.ApiServer;

/**
 * What the tests share: the API server stand-in, and waiting on the main looper for the answers.
 */
public final class TestSupport {

	static {
		// Retrofit hands its callbacks to the main thread only on Dalvik, as on the app's devices;
		// under Robolectric's JVM it would call them on OkHttp's threads.
		String vm = System.getProperty("java.vm.name");
		System.setProperty("java.vm.name", "Dalvik");
		try {
			Class.forName("retrofit2.Platform", true, TestSupport.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		} finally {
			System.setProperty("java.vm.name", vm);
		}
	}

	private TestSupport() {
	}

	/**
	 * Starts the server stand-in once for the whole run, unless turista.server already names one:
	 * the clients read the setting once.
	 */
	public static synchronized void useServer() {
		if (System.getProperty("turista.server") == null) {
			try {
				System.setProperty("turista.server", ApiServer.start(0).getBaseUrl());
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Runs the main looper, its clock going on with the time waited so that frames are drawn too,
	 * until the condition holds; fails after ten seconds.
	 */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
