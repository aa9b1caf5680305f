package cz.tallaria.turistavmobilu.tool;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class RatingUtils {

    private static final String PREFERENCES = "rating";
    private static final String KEY_DEVICE_ID = "deviceId";

    /**
     * The id under which the server keeps this device's ratings and visits. It is made once, on the
     * first call, and kept in the app's preferences, so it stays the same across restarts.
     */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String deviceId = preferences.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }
}
