package cz.tallaria.turistavmobilu;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;

import java.util.Calendar;
import java.util.Date;

public class EternalUtils {

    /**
     * An intent that opens the calendar app with a new all-day event from from to to (to may be
     * null), filled in for the user to save.
     */
    public static Intent addToCalendar(String title, Date from, Date to, String description, String location) {
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
        intent.putExtra(CalendarContract.Events.TITLE, title);
        intent.putExtra(CalendarContract.Events.DESCRIPTION, description);
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
        intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, from.getTime());
        if (to != null) {
            // An all-day event ends at the start of the day after its last day.
            Calendar end = Calendar.getInstance();
            end.setTime(to);
            end.add(Calendar.DAY_OF_MONTH, 1);
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end.getTimeInMillis());
        }
        return intent;
    }

    /**
     * Starts the intent; false, instead of a crash, when no app on the device handles it.
     */
    public static boolean startIntentSafe(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
