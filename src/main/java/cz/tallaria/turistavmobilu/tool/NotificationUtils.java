/*
 * Keeps a cached list of notifications for the whole process, stored with Java object
 * serialisation in a private app file, and drops expired entries when the file is read. Saving a
 * new notification first loads the list, then appends to it and rewrites the whole file, so each
 * write replaces the earlier contents.
 */
package cz.tallaria.turistavmobilu.tool;

import android.content.Context;

import cz.tallaria.turistavmobilu.CustomInputStream;
import cz.tallaria.turistavmobilu.NotificationDto;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotificationUtils {

    public static final String NOTIFICATIONS_FILE = "notifications.json";
    private static List<NotificationDto> notifications = null;

    public static List<NotificationDto> loadNotificationsFromFile(Context context) {
        // Once the list is loaded, the cached list is returned as it is, so the file read and the
        // expiry pass happen only on the first call in a process.
        if (notifications != null) {
            return notifications;
        } else {
            notifications = new ArrayList<NotificationDto>();
        }

        try (FileInputStream inputStream = context.openFileInput(NOTIFICATIONS_FILE);
             ObjectInputStream ois = new CustomInputStream(inputStream)) {
            Object tmp = ois.readObject();
            if (tmp != null) {
                notifications = (List) tmp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        removeExpiredNotifications(context);
        return notifications;
    }

    public static void saveNotificationToFile(Context context, NotificationDto dto) {
        List<NotificationDto> notifications = loadNotificationsFromFile(context);
        notifications.add(dto);
        saveNotificationsToFile(context, notifications);
    }

    private static void saveNotificationsToFile(Context context, List<NotificationDto> dtos) {
        try (FileOutputStream outputStream = context.openFileOutput(NOTIFICATIONS_FILE, context.MODE_PRIVATE);
             ObjectOutputStream ooos = new ObjectOutputStream(outputStream)) {
            ooos.writeObject(dtos);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void removeExpiredNotifications(Context context) {
        List<NotificationDto> notExpiredNotifications = new ArrayList<>();
        for (NotificationDto notif : notifications) {
            // Entries with no expiry date are dropped, as are those whose date is not after the
            // current time.
            if (notif.expirates != null && notif.expirates.getTime() > new Date().getTime()) {
                notExpiredNotifications.add(notif);
            }
        }
        notifications  = notExpiredNotifications;
        // Rewrites the file so the dropped entries are also removed from disk.
        saveNotificationsToFile(context, notifications);
    }
}
