package cz.tallaria.turistavmobilu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cz.tallaria.turistavmobilu.NotificationDto;
import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.Utils;
import cz.tallaria.turistavmobilu.tool.NotificationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Drawer screen listing the stored push notifications that have not expired, newest first.
 */
public class NotificationsActivity extends SideMenuActivity {

    ListView lvNotifications;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.activity_notifications, container);

        setTitle(R.string.title_activity_notifications);

        lvNotifications = findViewById(R.id.lvNotifications);
        lvNotifications.setEmptyView(findViewById(R.id.tvNoNotifications));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a notification stored while the screen was away shows up.
        lvNotifications.setAdapter(new NotificationAdapter(NotificationUtils.loadNotificationsFromFile(this)));
        // Everything stored is now seen, so the drawer badge goes until the next one arrives.
        Utils.setNotificationViewed(this);
        setNotificationCounter(false);
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, NotificationsActivity.class);
    }

    private class NotificationAdapter extends BaseAdapter {

        List<NotificationDto> notifications;

        private NotificationAdapter(List<NotificationDto> notifications) {
            // A copy, because the stored list is appended to in place when one arrives.
            this.notifications = new ArrayList<NotificationDto>(notifications);
            Collections.reverse(this.notifications);
        }

        @Override
        public int getCount() {
            return notifications.size();
        }

        @Override
        public Object getItem(int position) {
            return notifications.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_notification, parent, false);
            }
            NotificationDto notification = notifications.get(position);
            ((TextView) convertView.findViewById(R.id.tvNotificationTitle)).setText(notification.title);
            ((TextView) convertView.findViewById(R.id.tvNotificationMessage)).setText(notification.body);
            return convertView;
        }
    }
}
