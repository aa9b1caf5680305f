// Stand-in for the OneSignal push SDK 3.x (com.onesignal.OSNotification), the push service whose
// servers and device registration these machines lack: a notification that arrived.
package com.onesignal;

public class OSNotification {

    public OSNotificationPayload payload;
}
