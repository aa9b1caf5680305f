/*
 * Drives the add-POI screen in Robolectric against the test server, in one test whose steps must
 * run in order because each send reads the field texts the earlier steps left. A last known GPS
 * fix prefills the coordinates. Repeated taps on send check the error set on each field and the
 * toast for a coordinate that isn't a number. A valid form is then uploaded, and the result is
 * read back from the server's POI list for the same town id, 152.
 */
package cz.tallaria.turistavmobilu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class AddPoiActivityTest {

	@Test
	public void validatesPrefillsFromGpsAndUploads() throws Exception {
		TestSupport.useServer();
		Context app = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(50.2301234);
		fix.setLongitude(17.2);
		// The fix is stored before the activity is set up, so the screen can already read it while
		// it is created.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		AddPoiActivity a = Robolectric.buildActivity(AddPoiActivity.class, AddPoiActivity.getIntent(app, 152L)).setup().get();
		// The prefill shows six decimals: 50.2301234 is cut to 50.230123 and 17.2 is padded to
		// 17.200000.
		assertEquals("50.230123", a.etLocLat.getText().toString());
		assertEquals("17.200000", a.etLocLong.getText().toString());

		// Empty name and author, a latitude out of range: each field is marked, nothing is sent.
		a.etLocLat.setText("90.5");
		// At this point username and name are empty and 90.5 is above 90, but longitude still
		// holds its prefilled value, so only that field has no error.
		a.btnSend.performClick();
		assertEquals(a.getText(R.string.not_empty), a.etUsername.getError());
		assertEquals(a.getText(R.string.not_empty), a.etPoiName.getError());
		assertEquals(a.getText(R.string.poi_location_error), a.etLocLat.getError());
		assertNull(a.etLocLong.getError());
		// Clearing longitude makes it empty, so the empty-field message now appears where there
		// was no error before.
		a.etLocLong.setText("");
		a.btnSend.performClick();
		assertEquals(a.getText(R.string.not_empty), a.etLocLong.getError());
		// A coordinate that is no number: one message.
		a.etLocLong.setText("15,6");
		// The comma form fails as a number, and the screen reports it with a toast, not with a
		// field error.
		a.btnSend.performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Zadané informace neodpovídají"));

		a.etUsername.setText("Jana");
		a.etPoiName.setText("Vyhlídka nad Labem");
		a.etLocLat.setText("50.2301");
		a.etLocLong.setText("17.2");
		// Spinner position 2 shows up on the server as typeId 3, as the regex below checks.
		a.spType.setSelection(2);
		a.btnSend.performClick();
		// The upload runs asynchronously, so the toast is read only once the screen has finished
		// itself after success.
		TestSupport.await(a::isFinishing);
		assertEquals(a.getString(R.string.poi_upload_success), ShadowToast.getTextOfLatestToast());

		// The server keeps it in the town, with the type the spinner's position names (3).
		try (InputStream in = new URL(System.getProperty("turista.server") + "/json-api/poi?cityId=152").openStream()) {
			String pois = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// The flag (?s) lets the dots cross line breaks, and [^}]* keeps both keys inside one
			// JSON object, with typeId before name.
			assertTrue(pois, pois.matches("(?s).*\\{[^}]*\"typeId\":3[^}]*\"name\":\"Vyhlídka nad Labem\".*"));
		}
	}
}
