package cz.tallaria.turistavmobilu;

import android.app.Application;
import android.content.Context;

public class CykloApplication extends Application {

    /**
     * The application context, set in onCreate before any client is built.
     */
    public static Context context;

    /**
     * The item of the push notification that was opened ("city", "route" or "poi") and its id;
     * HomeActivity opens its detail and clears both.
     */
    public static String oneSignalType;
    public static Long oneSignalId;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
