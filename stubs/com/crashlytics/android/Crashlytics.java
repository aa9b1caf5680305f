// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics), the crash reporting service,
// which no registry here serves: a reported exception is written to the Android log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    /**
     * Writes the throwable and its stack trace to the log as an error.
     */
    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }
}
