/*
 * Wraps the app's default shared preferences to track the splash flag, launch counters, install
 * time and whether the app was rated. Each setter writes one key and commits synchronously, so the
 * value is on disk when the call returns.
 */
package cz.tallaria.turistavmobilu.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceTool {

    public static final String PREFS_SPLASH = "splash";
    public static final String PREFS_GPS_LAUNCH = "gpsLaunch";
    public static final String PREFS_APP_LAUNCH = "appLaunch";
    public static final String PREFS_APP_INSTALL_DATE = "appInstallDate";
    public static final String PREFS_RATED = "rated";

    /**
     * Getters return defaults for keys never written: false for flags, and 0 for counters and the
     * install date.
     */
    SharedPreferences prefs;

    public PreferenceTool(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isSplashDone() {
        return prefs.getBoolean(PREFS_SPLASH, false);
    }

    public synchronized void setSplashDone() {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(PREFS_SPLASH, true);
        edit.commit();
    }

    /**
     * Counters are stored as given, so incrementing one means reading the value, adding one and
     * passing the result to the setter.
     */
    public int getGpsLauchCount() {
        return prefs.getInt(PREFS_GPS_LAUNCH, 0);
    }

    public void setGpsLauchCount(int count) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(PREFS_GPS_LAUNCH, count);
        edit.commit();
    }

    public int getAppLauchCount() {
        return prefs.getInt(PREFS_APP_LAUNCH, 0);
    }

    public void setAppLauchCount(int count) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(PREFS_APP_LAUNCH, count);
        edit.commit();
    }

    public long getAppInstallDate() {
        // 0 means no install time was ever stored.
        return prefs.getLong(PREFS_APP_INSTALL_DATE, 0);
    }

    public void setAppInstallDate(long date) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(PREFS_APP_INSTALL_DATE, date);
        edit.commit();
    }

    public boolean rated() {
        return prefs.getBoolean(PREFS_RATED, false);
    }

    public void setRated() {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(PREFS_RATED, true);
        edit.commit();
    }
}
