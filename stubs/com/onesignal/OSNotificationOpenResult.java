// Stand-in for the OneSignal push SDK 3.x (com.onesignal.OSNotificationOpenResult), the push service
// whose servers and device registration these machines lack: a notification the user opened.
package com.onesignal;

public class OSNotificationOpenResult {

    public OSNotification notification;
}
