// Stand-in for the OneSignal push SDK 3.x (com.onesignal.OneSignal), the push service whose servers
// and device registration these machines lack. The app registers what it does when a notification
// arrives and when the user opens one (startInit(...).set...Handler(...).init()); since no server can
// push here, a run delivers notifications itself with receiveNotification and openNotification.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    private static NotificationReceivedHandler receivedHandler;
    private static NotificationOpenedHandler openedHandler;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {

        private NotificationReceivedHandler receivedHandler;
        private NotificationOpenedHandler openedHandler;

        private Builder() {
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            this.receivedHandler = handler;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.openedHandler = handler;
            return this;
        }

        /**
         * Makes this builder's handlers the ones notifications are delivered to.
         */
        public void init() {
            OneSignal.receivedHandler = receivedHandler;
            OneSignal.openedHandler = openedHandler;
        }
    }

    /**
     * Stand-in only: a notification with this payload arrives. The received handler, if one was
     * registered, hears it on the calling thread; the notification is returned so that it can be
     * opened.
     */
    public static OSNotification receiveNotification(OSNotificationPayload payload) {
        OSNotification notification = new OSNotification();
        notification.payload = payload;
        if (receivedHandler != null) {
            receivedHandler.notificationReceived(notification);
        }
        return notification;
    }

    /**
     * Stand-in only: the user opens the notification. The opened handler, if one was registered,
     * hears it on the calling thread.
     */
    public static void openNotification(OSNotification notification) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = notification;
        if (openedHandler != null) {
            openedHandler.notificationOpened(result);
        }
    }
}
