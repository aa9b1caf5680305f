// Stand-in for the OneSignal push SDK 3.x (com.onesignal.OSNotificationPayload), the push service
// whose servers and device registration these machines lack: what a push notification carries.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {

    public String notificationID;
    public String title;
    public String body;
    /**
     * The key/value data sent with the notification; null when none was sent.
     */
    public JSONObject additionalData;
}
