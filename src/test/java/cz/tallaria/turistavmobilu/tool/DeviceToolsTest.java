/*
 * Checks two tools that read the device. GpsLocationTool writes the last GPS fix, set through the
 * LocationManager shadow, as degrees, minutes and seconds. CustomMapTileProvider reads tiles from
 * map/zoom/x/y.png under external storage.
 */
package cz.tallaria.turistavmobilu.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The tools that read the device: the GPS fix written out, and map tiles from external storage.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceToolsTest {

	@Test
	public void gpsFixInDegreesMinutesAndSeconds() {
		Context app = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// 50 + 30/60 + 45.5/3600 is 50° 30' 45.5''; the expected "45''" shows the half second is
		// dropped, and 20.5 likewise becomes 20.
		fix.setLatitude(50 + 30 / 60.0 + 45.5 / 3600);
		fix.setLongitude(15 + 5 / 60.0 + 20.5 / 3600);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		assertArrayEquals(new String[]{"50° 30' 45''", "15° 5' 20''"}, GpsLocationTool.getLocationString(app));
	}

	@Test
	public void tilesReadFromTheMapFolder() throws Exception {
		byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
		// The path is zoom, then x, then y: getTile(2200, 1400, 12) reads map/12/2200/1400.png.
		File tile = new File(Environment.getExternalStorageDirectory(), "map/12/2200/1400.png");
		tile.getParentFile().mkdirs();
		Files.write(tile.toPath(), png);
		CustomMapTileProvider provider = new CustomMapTileProvider(RuntimeEnvironment.getApplication().getAssets());
		assertArrayEquals(png, provider.getTile(2200, 1400, 12).data);
		// A tile with no file gives null rather than empty data.
		assertNull(provider.getTile(2200, 1401, 12));
	}
}
