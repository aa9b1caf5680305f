package cz.tallaria.turistavmobilu;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import cz.tallaria.turistavmobilu.activity.HomeActivity;
import cz.tallaria.turistavmobilu.tool.NotificationUtils;

import org.json.JSONObject;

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

        // A received push is stored for the notifications screen and lights the drawer badge; an
        // opened one with "type" and "id" in its data has HomeActivity open that detail.
        OneSignal.startInit(this).setNotificationReceivedHandler(new OneSignal.NotificationReceivedHandler() {
            @Override
            public void notificationReceived(OSNotification notification) {
                JSONObject data = notification.payload.additionalData;
                NotificationDto dto = new NotificationDto();
                dto.title = notification.payload.title;
                dto.body = notification.payload.body;
                // Without an expiry date the entry is dropped on the next load of the file.
                if (data != null && data.has("expirates")) {
                    dto.expirates = Utils.parseDateFromNotification(data.optString("expirates"));
                }
                NotificationUtils.saveNotificationToFile(context, dto);
                Utils.notificationRecieved(context, notification.payload.notificationID);
            }
        }).setNotificationOpenedHandler(new OneSignal.NotificationOpenedHandler() {
            @Override
            public void notificationOpened(OSNotificationOpenResult result) {
                JSONObject data = result.notification.payload.additionalData;
                Utils.notificationOpened(context, result.notification.payload.notificationID);
                if (data != null && data.has("type") && data.has("id")) {
                    oneSignalType = data.optString("type");
                    oneSignalId = data.optLong("id");
                }
                Intent intent = new Intent(context, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }).init();
    }
}
