/*
 * Tests the add-route screen: every field empty, a file picked through the system chooser, a name
 * that isn't GPX, a GPX whose content fails to read, and a successful upload whose stored file is
 * compared with the bytes sent. The pick helper clicks the file button and feeds the result back
 * through Robolectric. Content URIs are backed by the shadow content resolver: the named cursor
 * gives the display name, and a registered stream or supplier gives the content. The read helper
 * fetches server responses as UTF-8 text, both for the GPX that is sent and for checking what the
 * server stored.
 */
package cz.tallaria.turistavmobilu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class AddRouteActivityTest {

	/** What a document provider answers for a picked file: its display name; the app closes it. */
	private static BaseCursor named(String name) {
		// Only what a name lookup needs is answered: DISPLAY_NAME maps to column 0 and every other
		// column to -1, moveToFirst always succeeds, and getString returns the name for any
		// column.
		return new BaseCursor() {
			@Override
			public int getColumnIndex(String column) {
				return OpenableColumns.DISPLAY_NAME.equals(column) ? 0 : -1;
			}

			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public String getString(int column) {
				return name;
			}

			@Override
			public void close() {
			}
		};
	}

	/** The user taps the file button and the chooser answers with this file. */
	private static void pick(AddRouteActivity a, Uri file) {
		a.btGpx.performClick();
		// The click must start a chooser that wraps a GET_CONTENT intent. Taking it off the queue
		// and replaying it with RESULT_OK and the file URI as data imitates the user picking that
		// file.
		ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
	}

	@Test
	public void picksGpxValidatesAndUploads() throws Exception {
		TestSupport.useServer();
		Application app = RuntimeEnvironment.getApplication();
		// The storage permission is granted before setup, so the screen already holds it when it
		// starts.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		AddRouteActivity a = Robolectric.buildActivity(AddRouteActivity.class, AddRouteActivity.createIntent(app, 152L)).setup().get();

		// Nothing filled in: every field and the file button are marked.
		a.onSend(null);
		// All five errors must be the empty-field message, including the one set on the file
		// button.
		for (CharSequence error : new CharSequence[] {a.etName.getError(), a.etDescription.getError(), a.etLenght.getError(), a.etUsername.getError(), a.btGpx.getError()}) {
			assertEquals(a.getText(R.string.not_empty), error);
		}
		a.etName.setText("Okruh pod Žalým");
		a.etDescription.setText("Lesní cesty nad městem.");
		a.etLenght.setText("4.5");
		a.etUsername.setText("Jana");

		// A file that is no GPX.
		pick(a, Uri.fromFile(new File("/sdcard/trasa.txt")));
		// No cursor is registered for this file: URI, yet the button shows the file's name.
		assertEquals("trasa.txt", a.btGpx.getText().toString());
		a.onSend(null);
		// The text fields are now filled, so the name ending in .txt is what gets rejected.
		assertEquals(a.getText(R.string.not_a_gpx), a.btGpx.getError());

		// A GPX whose content can't be read: the failure shows and nothing is sent.
		Uri unreadable = Uri.parse("content://downloads/1");
		// The display name ends in .gpx, so the name check passes. The supplier throws only when
		// the content is opened, so the failure comes during upload.
		shadowOf(app.getContentResolver()).setCursor(unreadable, named("okruh.gpx"));
		shadowOf(app.getContentResolver()).registerInputStreamSupplier(unreadable, () -> {
			throw new IllegalStateException("the file is gone");
		});
		pick(a, unreadable);
		a.onSend(null);
		assertEquals(a.getString(R.string.gpx_upload_failed), ShadowToast.getTextOfLatestToast());
		// After the failure the screen stays open, so the user can pick again.
		assertFalse(a.isFinishing());

		// A track the user has, here one the server itself serves.
		String gpx = read(System.getProperty("turista.server") + "/files/gpx/501.gpx");
		Uri picked = Uri.parse("content://downloads/2");
		shadowOf(app.getContentResolver()).setCursor(picked, named("okruh.gpx"));
		// The exact text fetched from the server is registered as the file's content, so the
		// stored copy can be compared with it character for character.
		shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(gpx.getBytes(StandardCharsets.UTF_8)));
		pick(a, picked);
		a.onSend(null);
		TestSupport.await(a::isFinishing);
		assertEquals(a.getString(R.string.gpx_upload_success), ShadowToast.getTextOfLatestToast());

		// The server keeps the route in the town, and its GPX file as sent.
		String routes = read(System.getProperty("turista.server") + "/json-api/route?cityId=152");
		int at = routes.indexOf("\"name\":\"Okruh pod Žalým\"");
		assertTrue(routes, at > 0);
		// The last "id": before the name belongs to the same object, as long as id is written
		// before name. Adding 5 skips the key itself, and the split stops at the next comma or
		// brace. For example, "id":503,"name":... gives 503.
		int id = Integer.parseInt(routes.substring(routes.lastIndexOf("\"id\":", at) + 5).split("[,}]")[0]);
		// The server must store and serve back exactly the GPX text that was sent.
		assertEquals(gpx, read(System.getProperty("turista.server") + "/files/gpx/" + id + ".gpx"));
	}

	private static String read(String url) throws Exception {
		// The stream is closed by try-with-resources even when reading fails.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
