/*
 * Static helpers used across the app, grouped around a few jobs. One group shows a star-rating
 * dialog, sends the chosen value through ClientCallHelper, and copies the returned Rating back
 * into the DTO and the open description fragment; for points of interest it also updates the
 * cached action banners. A second group classifies action banners by reading a year-like number
 * from their toDate string and translating it through getPoiTypeFromYear, and getYearFromPoiType
 * maps the other way. The rest look up drawable ids for POI types and cities, build sorting
 * comparators, parse dates, pick gallery column counts from screen orientation, and track
 * notification state in the default SharedPreferences. The notification helpers share three
 * preference keys: notificationRecieved is called when a notification arrives, and
 * notificationOpened or setNotificationViewed when the user looks at it.
 */
package cz.tallaria.turistavmobilu;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import cz.tallaria.turistavmobilu.activity.ActionsActivity;
import cz.tallaria.turistavmobilu.dto.ActionDto;
import cz.tallaria.turistavmobilu.dto.BannerDto;
import cz.tallaria.turistavmobilu.dto.CityDto;
import cz.tallaria.turistavmobilu.dto.PoiDto;
import cz.tallaria.turistavmobilu.dto.RouteDto;
import cz.tallaria.turistavmobilu.filtering.CityType;
import cz.tallaria.turistavmobilu.filtering.PoiType;
import cz.tallaria.turistavmobilu.fragment.DescriptionFragment;
import cz.tallaria.turistavmobilu.fragment.PoiDescriptionFragment;
import cz.tallaria.turistavmobilu.fragment.RouteDescriptionFragment;
import cz.tallaria.turistavmobilu.network.ClientCallHelper;
import cz.tallaria.turistavmobilu.task.OnResultListener;
import cz.tallaria.turistavmobilu.tool.HttpsUtils;
import cz.tallaria.turistavmobilu.tool.Result;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    public static final String SHARED_PREFS = "RATINGS";
    public static final String SHARED_PREFS_KEY_PREFIX = "rated_";

    /**
     * These strings are the keys under which notification state is stored in the default
     * SharedPreferences. Changing one makes previously stored values unreachable, which changes
     * what hasNewNotifications reports for existing installs.
     */
    private static String LAST_OPENED_NOTIF_KEY ="LAST_OPENED_NOTIF_KEY";
    private static String LAST_RECIEVED_NOTIF_KEY ="LAST_RECIEVED_NOTIF_KEY";
    private static String NOTIFICATIONS_VIEWED ="NOTIFICATIONS_VIEWED";

    /**
     * Parses with the shared Constants.dateFormat and wraps the result in a Calendar set to that
     * instant in the default time zone. A string the format rejects prints a stack trace and
     * yields null, so callers must check for null. Unlike parseDateFromActionBanner, there is no
     * fallback to the current time.
     */
    @Nullable
    public static Calendar getCalendarFromStringDate(String dateString ) {
        // Constants.dateFormat is a single shared formatter, so its pattern decides which strings
        // this method accepts.
        SimpleDateFormat sdf = Constants.dateFormat;
        Date d = null;
        try {
            d = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }if(d!=null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            return calendar;
        }
        return null;
    }

    /**
     * Tints the three layers of the rating bar's progress LayerDrawable: layer 2 gets the app's
     * starsYellow color, and layers 0 and 1 get gray. SRC_ATOP recolours only the drawn star
     * shapes. The cast and the indexes require the progress drawable to be a LayerDrawable with at
     * least three layers.
     */
    public static void styleRatingBarColor(Context context, RatingBar ratingBar) {
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(context.getResources().getColor(R.color.starsYellow), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Rates a city. It opens the shared dialog with the city's current rating and, once the user
     * presses send, posts the value through ClientCallHelper.executeRate with type city. The reply
     * callback updates the CityDto and the optional DescriptionFragment's rating bar, then shows a
     * thank-you toast.
     */
    public static void showRateDialog(FragmentActivity activity, CityDto data, DescriptionFragment descFrag) {
        showRateDialog(activity, HttpsUtils.Type.city, data.getId(), data.getName(), "Hodnocení města", data.getRating(), data.isRated(), new OnRateSendListener() {
            @Override
            public void sendRate(float rate) {
                ClientCallHelper.executeRate(activity, new OnResultListener() {
                    @Override
                    public void onResultAvailable(Object o) {
                        // Read before the DTO is overwritten below, because it tells whether this
                        // was a first rating or a change, and that picks the toast text.
                        boolean before = data.isRated();
                        Rating result = (Rating) o;
                        if (result != null) {
                            // Both values come from the reply object rather than from the star
                            // count the user picked, so the DTO holds whatever the server
                            // returned.
                            data.setRated(result.rated);
                            data.setRating(result.value);

                            // descFrag is optional. When it is null, only the DTO and the toast
                            // reflect the new rating.
                            if (descFrag != null) descFrag.updateRB(result.value);
                            DetailViewModel d = ViewModelProviders.of(activity).get(DetailViewModel.class);

                            // A first rating shows "thank you for rating the city"; a repeated one
                            // shows "thank you for changing the city rating".
                            if (!before) {
                                Toast.makeText(activity, "Děkujeme za ohodnocení města.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, "Děkujeme za změnu hodnocení města.", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }

                    // Failures are swallowed: no toast is shown, and data keeps its old rating and
                    // rated flag.
                    @Override
                    public void onResultCrash(Result result) {
                    }
                }, data.getId().intValue(), rate, HttpsUtils.Type.city.name());
            }
        });
    }


    /**
     * Same flow as the city overload but with type poi, plus a pass over the cached action banners
     * so any banner with this id shows the new rating too. Any Activity is accepted here.
     */
    public static void showRateDialog(Activity activity, PoiDto data, PoiDescriptionFragment descFrag) {
        showRateDialog(activity, HttpsUtils.Type.poi, data.getId(), data.getName(), "Hodnocení bodu zájmu", data.getRating(), data.isRated(), new OnRateSendListener() {
            @Override
            public void sendRate(float rate) {
                ClientCallHelper.executeRate(activity, new OnResultListener() {
                    @Override
                    public void onResultAvailable(Object o) {
                        boolean before = data.isRated();
                        Rating result = (Rating) o;
                        if (result != null) {
                            data.setRated(result.rated);
                            data.setRating(result.value);
                            if (descFrag != null) descFrag.updateRB(result.value);
                            // The cached banner list may be null, in which case the sync is
                            // skipped. Otherwise each banner whose id equals result.id receives
                            // result.value.
                            List<BannerDto> actionBanners = BannerData.getActionBanners();
                            if(actionBanners!=null){
                                for(BannerDto action: actionBanners)
                                if(action.getId().longValue() == result.id){
                                    action.setRating(result.value);
                                }
                            }

                            if (!before) {
                                Toast.makeText(activity, "Děkujeme za ohodnocení bodu zájmu.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, "Děkujeme za změnu hodnocení bodu zájmu.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onResultCrash(Result result) {
                    }
                }, data.getId().intValue(), rate, HttpsUtils.Type.poi.name());
            }
        });
    }

    /**
     * Route variant: the same request and toast logic with type route, without the banner sync.
     * Here rating is set before the rated flag, which makes no difference because both setters run
     * before anything reads them.
     */
    public static void showRateDialog(Activity activity, RouteDto data, RouteDescriptionFragment descFrag) {
        showRateDialog(activity, HttpsUtils.Type.route, data.getId(), data.getName(), "Hodnocení trasy", data.getRating(), data.isRated(), new OnRateSendListener() {
            @Override
            public void sendRate(float rate) {
                ClientCallHelper.executeRate(activity, new OnResultListener() {
                    @Override
                    public void onResultAvailable(Object o) {
                        boolean before = data.isRated();
                        Rating result = (Rating) o;
                        if (result != null) {
                            data.setRating(result.value);
                            data.setRated(result.rated);

                            if (descFrag != null) descFrag.updateRB(result.value);
                            if (!before) {
                                Toast.makeText(activity, "Děkujeme za ohodnocení trasy.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, "Děkujeme za změnu hodnocení trasy.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onResultCrash(Result result) {
                    }
                }, data.getId().intValue(), rate, HttpsUtils.Type.route.name());
            }
        });
    }


    /**
     * Builds and shows the non-cancelable rating dialog from R.layout.rank_dialog. Nothing is sent
     * until the positive button fires; only then is onRateSendListener called with the stars
     * currently on the bar. The negative button just closes the dialog.
     */
    private static void showRateDialog(Activity activity, HttpsUtils.Type type, long id, String name, String title, double rating, boolean rated, OnRateSendListener onRateSendListener) {
        LayoutInflater li = activity.getLayoutInflater();
        // Inflated without a parent because setView on the AlertDialog supplies the container
        // afterwards.
        View promptsView = li.inflate(R.layout.rank_dialog, null, false);
        RatingBar ratingBar = promptsView.findViewById(R.id.dialog_ratingbar);
        // Starts from the rating the caller passed (the DTO's current value), narrowed from double
        // to float for the bar.
        ratingBar.setRating((float) rating);
        Utils.styleRatingBarColor(activity, ratingBar);

        // The bar is read inside onClick rather than when the dialog is built, so the value sent
        // is whatever the user set before pressing send.
        DialogInterface.OnClickListener dialogClicked = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onRateSendListener.sendRate(ratingBar.getRating());
            }
        };

        // setCancelable(false) blocks dismissal by back press and outside touch, so the two
        // buttons are the only way out. A null negative listener still closes the dialog, because
        // AlertDialog buttons dismiss it by default.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(promptsView)
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton(R.string.odeslat, dialogClicked)
                .setNegativeButton(R.string.zrusit, null)
                .create();
        dialog.show();
    }


    /**
     * Delegates to the ActionDto overload. banner itself must be non-null, while a null action
     * falls into that overload's TRIP_TIP default.
     */
    public static ActionsActivity.ActionType getBannerTypeBasedOnToDate(BannerDto banner){
        return getBannerTypeBasedOnToDate(banner.getAction());
    }

    private static class RatingAlertDialog extends AlertDialog {

        protected RatingAlertDialog(Context context) {
            super(context);
            setTitle("Profile");
            Button button = new Button(getContext());
            setView(button);
            button.setText("Don't push me");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RatingAlertDialog.this.dismiss();
                }
            });
        }
    }

    /**
     * Classifies an action by the number in its toDate. It tries the first four characters, then
     * the last four, and compares the result with Constants.MAX_YEAR_ACTION, YEAR_TREASURE and
     * YEAR_TIPS_GUIDES. A missing action or date gives TRIP_TIP.
     */
    public static ActionsActivity.ActionType getBannerTypeBasedOnToDate(@Nullable ActionDto banner) {
        if (banner==null || banner.getToDate()==null)
            return ActionsActivity.ActionType.TRIP_TIP;
        String toDate = banner.getToDate();
        // Stays -1 when neither end of the string parses as a number. In that case -1 goes through
        // the same comparisons below as a real year.
        int year = -1;
        try{
            // For a leading-year string such as "2040-03-15" this reads 2040. A string shorter
            // than four characters throws and lands in the catch.
            year = Integer.parseInt(toDate.substring(0,4));
        }catch (Exception ignore){
            try{
                // Fallback for day-first dates: "15.03.2040" fails above because "15.0" is not an
                // integer, and the last four characters give 2040.
                year = Integer.parseInt(toDate.substring(toDate.length()-4,toDate.length()));
            }catch (Exception ignore2){
            }

        }
        // Order matters here. Any year up to MAX_YEAR_ACTION is classed as ACTION before the exact
        // matches are tried, so the treasure and tips codes are reached only when they lie above
        // that limit.
        if(year <= Constants.MAX_YEAR_ACTION){
            return ActionsActivity.ActionType.ACTION;
        }else if(year ==Constants.YEAR_TREASURE){
            return ActionsActivity.ActionType.TREASURE;
        }else if(year ==Constants.YEAR_TIPS_GUIDES){
            return ActionsActivity.ActionType.TIPS_GUIDES;
        }else {
            return ActionsActivity.ActionType.TRIP_TIP;
        }
    }

    /**
     * Returns the POI type encoded in an action's toDate year. It returns -1 when the action or
     * date is missing or no year can be read. The year goes through getPoiTypeFromYear, which also
     * returns -1 for unknown codes and for 2050, so -1 covers all of these cases.
     */
    public static int getBannerTripPoiType(ActionDto banner) {
        if (banner == null || banner.getToDate() == null)
            return -1;
        int year;
        String toDate = banner.getToDate();
        try {
            // Leading-year layout: "2040-03-15" gives 2040, and getPoiTypeFromYear turns that into
            // type 25.
            year = Integer.parseInt(toDate.substring(0, 4));
            return getPoiTypeFromYear(year);
        } catch (Exception e) {
            try{
                // Day-first fallback: "15.03.2040" splits on dots into three parts, and part 2 is
                // "2040". A string with fewer than two dots throws an index exception, which is
                // caught below.
                year = Integer.parseInt(banner.getToDate().split("\\.")[2]);
                return getPoiTypeFromYear(year);
            }catch (Exception x){
                return -1;
            }
        }
    }

    /**
     * banner must be non-null; a null action is handled by the ActionDto overload and gives -1.
     */
    public static int getBannerTripPoiType(BannerDto banner){
        return getBannerTripPoiType(banner.getAction());
    }

    /**
     * Same lookup as getBannerTripPoiType(BannerDto), except that missing or unreadable dates
     * yield -2 instead of -1, because it goes through the ActionDto overload below.
     */
    public static int getPoiTypeFromYear(BannerDto banner){
        return getPoiTypeFromYear(banner.getAction());
    }

    /**
     * Reads the year the same way as getBannerTripPoiType but returns -2 when the action, its date
     * or both parse attempts fail. This lets callers tell "no readable year" (-2) apart from "a
     * year with no type" (-1).
     */
    public static int getPoiTypeFromYear(ActionDto action){
        if (action == null || action.getToDate() == null)
            return -2;
        int year;
        try{
            year = Integer.parseInt(action.getToDate().substring(0, 4));
            return getPoiTypeFromYear(year);
        }catch (Exception e){
            try{
                year = Integer.parseInt(action.getToDate().split("\\.")[2]);
                return getPoiTypeFromYear(year);
            }catch (Exception x){
                return -2;
            }
        }
    }

    /**
     * Tries only the day-first layout, taking the third dot-separated part. A leading-year string
     * like "2040-03-15" contains no dots, so split returns one element, index 2 throws, and the
     * result is -2.
     */
    public static int getPoiTypeFromYearReversed(ActionDto action){
        if (action == null || action.getToDate() == null)
            return -2;
        int year;
        try{
            // "15.03.2040" gives 2040 here and then type 25, the same answer the other readers
            // give for that string.
            year = Integer.parseInt(action.getToDate().split("\\.")[2]);
            return getPoiTypeFromYear(year);
        }catch (Exception e){
                return -2;
            }
    }

    /**
     * Orders POIs by ascending distance, nearest first, using the distance value's own compareTo.
     */
    public static Comparator<PoiDto> getPoiDistanceComparator() {
        return new Comparator<PoiDto>() {
            @Override
            public int compare(PoiDto o1, PoiDto o2) {
                // A pair where either distance is null counts as equal, so POIs with unknown
                // distance do not raise a NullPointerException during sorting.
                if (o1.getDistance() == null || o2.getDistance()==null)
                    return 0;
                return o1.getDistance().compareTo(o2.getDistance());
            }
        };
    }

    /**
     * Sorts POI types alphabetically by Czech collation and places the "Ostatní" (other) entry
     * after every other name.
     */
    public static Comparator<PoiType> getPoiTypeNameComparator() {
        return new Comparator<PoiType>() {
            @Override
            public int compare(PoiType o1, PoiType o2) {
                // The collator is created on every comparison. PRIMARY strength ignores case
                // differences, so "Hrady" and "hrady" compare as equal.
                java.text.Collator czechCollator =
                        java.text.Collator.getInstance(new Locale("cs"));
                czechCollator.setStrength(java.text.Collator.PRIMARY);
                // These checks run before the collator so that "Ostatní" comes after any name,
                // whatever letter that name starts with.
                if (o1.getName().equals("Ostatní"))
                    return 1;
                if (o2.getName().equals("Ostatní"))
                    return -1;
                return czechCollator.compare(o1.getName(), o2.getName());
            }
        };
    }

    /**
     * Same ordering as getPoiTypeNameComparator, applied to city types: Czech collation at PRIMARY
     * strength, with "Ostatní" last.
     */
    public static Comparator<CityType> getCityNameComparator() {
        return new Comparator<CityType>() {
            @Override
            public int compare(CityType o1, CityType o2) {
                java.text.Collator czechCollator =
                        java.text.Collator.getInstance(new Locale("cs"));
                czechCollator.setStrength(java.text.Collator.PRIMARY);
                if (o1.getName().equals("Ostatní"))
                    return 1;
                if (o2.getName().equals("Ostatní"))
                    return -1;
                return czechCollator.compare(o1.getName(), o2.getName());
            }
        };
    }

    /**
     * Route counterpart of getPoiDistanceComparator: ascending distance, with a null on either
     * side comparing as equal.
     */
    public static Comparator<RouteDto> getRoutesDistanceComparator() {
        return new Comparator<RouteDto>() {
            @Override
            public int compare(RouteDto o1, RouteDto o2) {
                if (o1.getDistance() == null || o2.getDistance()==null)
                    return 0;
                return o1.getDistance().compareTo(o2.getDistance());
            }
        };
    }

    /**
     * Picks the generic fallback — the regions icon when region is true, the city icon otherwise —
     * and lets getIconForCity replace it when the id has a dedicated logo.
     */
    public static int getCityIcon(long id, boolean region){
        if(region){
            return getIconForCity(id, R.drawable.ic_turisticke_regiony);
        }else {
            return getIconForCity(id, R.drawable.ic_mesto);
        }
    }

    /**
     * Returns -1 for a null banner. Otherwise the action decides, so a banner without an action
     * also yields -1.
     */
    public static long getBannerCityId(BannerDto banner){
        if(banner==null){
            return -1L;
        }else {
            return getBannerCityId(banner.getAction());
        }
    }

    /**
     * A city id of 0 or below is treated like a missing one, so every result is either a positive
     * id or -1.
     */
    public static long getBannerCityId(ActionDto action){
        if(action==null || action.getCityId() == null || action.getCityId() < 1){
            return -1L;
        } else{
            return action.getCityId();
        }
    }

    /**
     * Parses the response text into a JSONObject and hands it to the JSONObject overload.
     * Malformed JSON and a NullPointerException during parsing are logged rather than thrown; in
     * both cases jsonObject stays null, and that null is what the overload receives.
     */
    public static List<Rating> parseRatings(String jsonStr) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
        }
        catch (JSONException je) {
            Log.e("Utils", "Could not parse JSON response string!", je);
        }
        catch (NullPointerException npe) {
            Log.e("Utils", "Could not parse JSON response string! Response is incomplete", npe);
        }

        return parseRatings(jsonObject);
    }

    protected static List<Rating> parseRatings(final JSONObject jsonObject) {
        return new ArrayList<>();
    }

    /**
     * Parses a "yyyy-MM-dd" date such as "2040-03-15" into that day at local midnight. An
     * unparseable string prints a stack trace and returns the current moment instead, so the
     * result is never null for a rejected string.
     */
    public static Date parseDateFromActionBanner(String dateInString ){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // Default result, the time of the call, which is kept when parse throws.
        Date date = new Date();

        try {

            date = formatter.parse(dateInString);
            // Echoes the parsed date back in the same pattern to standard output.
            System.out.println(formatter.format(date));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Same parsing for day-first notification dates such as "15.03.2040". SimpleDateFormat is
     * lenient by default, so "32.01.2040" rolls over to 1 February rather than failing. A rejected
     * string again yields the current time.
     */
    public static Date parseDateFromNotification(String dateInString ){
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
        Date date = new Date();

        try {

            date = formatter.parse(dateInString);
            System.out.println(formatter.format(date));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }


    /**
     * Decides whether new notifications should be flagged, using the stored viewed flag and the
     * last received and opened ids.
     */
    public static boolean hasNewNotifications(Context context){
        // Once notifications have been marked viewed, nothing counts as new until
        // notificationRecieved clears the flag.
        if(getNotificationViewed(context)){
            return false;
        }

        String lastOpened = getLastNotificationOpened(context);

        String lastReceived = getLastNotificationRecieved(context);

        // No received id means nothing is new, and a received id with no opened id means something
        // is new. For example: received "A" and opened null gives true; received "A" and opened
        // "A" gives false; received "B" and opened "A" gives true.
        if(lastReceived==null){
            return false;
        }else if(lastOpened==null){
            return true;
        }else if(lastReceived.equals(lastOpened)){
            return false;
        }else
            return true;

    }
    /**
     * Records the id of the opened notification for comparison with the last received id. The
     * viewed flag is left unchanged.
     */
    public static void notificationOpened(Context context, String notificationID){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(LAST_OPENED_NOTIF_KEY, notificationID);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a hasNewNotifications call right after this already sees the new id.
        editor.apply();


    }

    /**
     * Records the newest received id and clears the viewed flag. hasNewNotifications then reports
     * true until the same id is opened or setNotificationViewed is called.
     */
    public static void notificationRecieved(Context context, String notificationID){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(LAST_RECIEVED_NOTIF_KEY, notificationID);
        editor.apply();

        // Without resetting the flag, a user who had viewed earlier notifications would never see
        // this one flagged as new.
        setNotificationViewed(context, false);

    }


    /**
     * Marks notifications as seen. Only notificationRecieved sets the flag back to false.
     */
    public static void setNotificationViewed(Context context){
        setNotificationViewed(context, true);
    }

    /**
     * Each call opens its own editor, writes the single boolean and applies it.
     */
    private static void setNotificationViewed(Context context, boolean viewed){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(NOTIFICATIONS_VIEWED, viewed);
        editor.apply();
    }

    /**
     * Defaults to false, so on a fresh install the id comparison in hasNewNotifications decides.
     */
    private static boolean getNotificationViewed(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.getBoolean(NOTIFICATIONS_VIEWED,false);

    }



    /**
     * Null until notificationRecieved has stored an id.
     */
    private static String getLastNotificationRecieved(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.getString(LAST_RECIEVED_NOTIF_KEY,null);
    }

    /**
     * Null until notificationOpened has stored an id. A null here together with a stored received
     * id means "new".
     */
    private static String getLastNotificationOpened(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.getString(LAST_OPENED_NOTIF_KEY,null);
    }


    /**
     * Gallery grids use three columns in either landscape orientation and two otherwise, including
     * when no activity is given.
     */
    public static int getColumnsForGallery(Activity activity) {
        if (activity == null)
            return 2;
        int orientation = getScreenOrientation(activity);

        // Both landscape constants count, so a device turned either way gets three columns.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
            return 3;
        else
            return 2;
    }

    /**
     * Converts the display rotation into an ActivityInfo orientation constant. Rotation is
     * relative to the device's natural orientation, so the current width and height are used to
     * work out whether that natural orientation is portrait.
     */
    private static int getScreenOrientation(Activity activity){
        // Rotation is one of the four Surface.ROTATION_* values, measured from the device's
        // natural orientation.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int orientation;
        // The current pixel size, combined with rotation, reveals the natural orientation: a phone
        // at ROTATION_90 that reports 1920 wide by 1080 high is natively portrait.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // if the device's natural orientation is portrait:
        boolean naturalPortrait = ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && dm.heightPixels > dm.widthPixels ||
                (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && dm.widthPixels > dm.heightPixels);

        // Continuing that example, the phone at ROTATION_90 maps to LANDSCAPE, so
        // getColumnsForGallery returns 3.
        if (naturalPortrait) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                // getRotation returns only the four handled values. The default keeps orientation
                // definitely assigned, which is needed because it is declared without an
                // initializer.
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        } else {
            // if the device's natural orientation is landscape or if the device
            // is square:
            switch (rotation) {
                // A tablet at ROTATION_0 reporting 1280 by 800 fails both portrait tests and maps
                // to LANDSCAPE here. A square screen also ends up in this branch, because neither
                // dimension exceeds the other.
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }
        return  orientation;
    }

    // Logo for selected city ids, otherwise the given default icon.
    public static int getIconForCity(long id, int defaultIcon) {
        // Ids are checked one by one against exact values; any id matching none of them falls
        // through to defaultIcon.
        if(id == 727){
            return R.drawable.logo_adalbertinum;
        }
        else if(id == 29){
            return R.drawable.logo_rokycany;
        }
        else if(id == 406){
            return R.drawable.logo_hospudka_umlejna;
        }
        else if(id == 728){
            return R.drawable.logo_sidlovak;
        }
        else if(id == 31){
            return R.drawable.logo_hradec;
        }
        else if (id ==747) {
            return R.drawable.logo_techmanieplzen;
        }
        else if (id == 53){
            return R.drawable.logo_kolin;
        }
        else if (id == 46){
            return R.drawable.logo_visitplzen;
        }
        else if(id == 408){
            return R.drawable.logo_lesyhradec;
        }
        else if(id==1360){
            return R.drawable.logo_majales;
        }
        else if(id== 55){
            return R.drawable.logo_brno;
        }
        else if(id== 1384){
            return R.drawable.logo_bvv;
        }
        else if (id== 1343){
            return R.drawable.logo_zoobrno;
        }
        else if(id== 396){
            return R.drawable.logo_motobrno;
        }
        else
            return defaultIcon;
    }
    /**
     * Returns the list icon for a POI type id. getPoiMapIcon covers the same ids with map_
     * drawables, except that only this switch has a case for -1.
     */
    public static int getPoiIcon(int id){
        switch (id){
            // -1 is what getPoiTypeFromYear returns for code 2050 and for unknown codes; here it
            // selects the plus icon.
            case -1:
                return R.drawable.ic_menu_plus;
            case 1:
                return R.drawable.ic_ubytovani;
            case 2:
                return R.drawable.ic_restaurace;
            case 4:
                return R.drawable.ic_sportovni_aktivity;
            case 5:
                return R.drawable.ic_infocentrum;
            case 6:
                return R.drawable.ic_nakupy;
            case 7:
                return R.drawable.ic_servisy;
            case 8:
                return R.drawable.ic_firmy;
            case 9:
                return R.drawable.ic_muzea;
            case 10:
                return R.drawable.ic_bazeny;
            case 11:
                return R.drawable.ic_galerie;
            case 12:
                return R.drawable.ic_golf;
            case 13:
                return R.drawable.ic_zamek;
            case 14:
                return R.drawable.ic_hrad;
            case 15:
                return R.drawable.ic_divadlo;
            case 16:
                return R.drawable.ic_lodenice;
            case 17:
                return R.drawable.ic_hvezdarna;
            case 18:
                return R.drawable.ic_botanicka_zahrada;
            case 19:
                return R.drawable.ic_zoo;
            case 20:
                return R.drawable.ic_rozhledna;
            case 21:
                return R.drawable.ic_parkoviste;
            case 22:
                return R.drawable.ic_prameny;
            case 23:
                return R.drawable.ic_parky;
            case 24:
                return R.drawable.ic_vlakove_nadrazi;
            case 25:
                return R.drawable.ic_autobusove_nadrazi;
            case 26:
                return R.drawable.ic_mhd;
            case 27:
                return R.drawable.ic_knihovna;
            case 28:
                return R.drawable.ic_nemocnice;
            case 29:
                return R.drawable.ic_lekarna;
            case 30:
                return R.drawable.ic_policie;
            case 31:
                return R.drawable.ic_hasici;
            case 32:
                return R.drawable.ic_bio_farmy;
            case 33:
                return R.drawable.ic_kostel;
            case 34:
                return R.drawable.ic_cerpaci_stanice;
            case 35:
                return R.drawable.ic_kulturni_akce;
            case 36:
                return R.drawable.ic_zidovske_hrbitovy;
            case 37:
                return R.drawable.ic_detske_hriste;
            case 38:
                return R.drawable.ic_jeskyne;
            case 39:
                return R.drawable.ic_pamatnik;
            case 40:
                return R.drawable.ic_mlyny;
            case 41:
                return R.drawable.ic_kempy;
            case 42:
                return R.drawable.ic_wellness;
            case 43:
                return R.drawable.ic_disco;
            case 44:
                return R.drawable.ic_kavarny_bary;
            case 45:
                return R.drawable.ic_vodopady;
            case 46:
                return R.drawable.ic_vinoteky;
            case 48:
                return R.drawable.ic_zmrzlina;
            case 49:
                return R.drawable.ic_zricenina;
            case 50:
                return R.drawable.ic_bunkry;
            case 51:
                return R.drawable.ic_autoservis;
            case 52:
                return R.drawable.ic_staje_jizdarna;
            case 53:
                return R.drawable.ic_inline;
            case 54:
                return R.drawable.ic_pujcovna_kolo;
            case 55:
                return R.drawable.ic_silnicni_kolo;
            case 56:
                return R.drawable.ic_motorka;
            case 57:
                return R.drawable.ic_ctyrkolka;
            case 58:
                return R.drawable.ic_lavicka;
            case 60:
                return R.drawable.ic_grilovani;
            case 61:
                return R.drawable.ic_lanove_parky;
            case 62:
                return R.drawable.ic_paintball;
            case 63:
                return R.drawable.ic_bobova_draha;
            case 64:
                return R.drawable.ic_lyzarske_vleky;
            case 65:
                return R.drawable.ic_snowboard;
            case 66:
                return R.drawable.ic_rafty;
            case 67:
                return R.drawable.ic_mycka_aut;
            case 68:
                return R.drawable.ic_elektronika;
            case 69:
                return R.drawable.ic_brusleni;
            case 70:
                return R.drawable.ic_fotbal;
            case 71:
                return R.drawable.ic_bezecke_trasy;
            case 72:
                return R.drawable.ic_houbareni;
            case 73:
                return R.drawable.ic_rybareni;
            case 74:
                return R.drawable.ic_pivo;
            // Type 75 uses the app launcher drawable rather than a type-specific ic_ drawable, the
            // same choice getPoiMapIcon makes.
            case 75:
                return R.drawable.ic_launcher;
            case 77:
                return R.drawable.ic_77;
            case 78:
                return R.drawable.ic_78;
            case 79:
                return R.drawable.ic_79;
            case 80:
                return R.drawable.ic_80;
            case 81:
                return R.drawable.ic_81;
            case 82:
                return R.drawable.ic_82;
            case 83:
                return R.drawable.ic_83;
            case 84:
                return R.drawable.ic_84;
            case 85:
                return R.drawable.ic_85;
            case 86:

                return R.drawable.ic_86;
            case 87:

                return R.drawable.ic_87;
            case 88:

                return R.drawable.ic_88;
            case 89:

                return R.drawable.ic_89;
            case 90:

                return R.drawable.ic_90;
            case 91:

                return R.drawable.ic_91;
            case 92:

                return R.drawable.ic_92;
            case 93:

                return R.drawable.ic_93;
            case 94:

                return R.drawable.ic_94;
            case 95:

                return R.drawable.ic_95;
            case 96:

                return R.drawable.ic_96;
            case 97:

                return R.drawable.ic_97;
            case 98:

                return R.drawable.ic_98;
            case 99:

                return R.drawable.ic_99;
            case 100:

                return R.drawable.ic_100;
            case 101:

                return R.drawable.ic_101;
            case 102:

                return R.drawable.ic_102;
            case 103:

                return R.drawable.ic_103;
            case 104:

                return R.drawable.ic_104;
            case 105:

                return R.drawable.ic_105;
            case 106:

                return R.drawable.ic_106;
            case 107:

                return R.drawable.ic_107;
            case 108:

                return R.drawable.ic_108;
            case 109:

                return R.drawable.ic_109;
            case 110:

                return R.drawable.ic_110;
            case 111:

                return R.drawable.ic_111;
            case 112:

                return R.drawable.ic_112;
            case 113:

                return R.drawable.ic_113;
            case 114:

                return R.drawable.ic_114;
            case 115:

                return R.drawable.ic_115;
            case 116:

                return R.drawable.ic_116;
            case 117:

                return R.drawable.ic_117;
            case 118:

                return R.drawable.ic_118;
            case 119:

                return R.drawable.ic_119;
            case 120:

                return R.drawable.ic_120;
            case 121:


                return R.drawable.ic_121;
            case 122:

                return R.drawable.ic_122;
            case 123:

                return R.drawable.ic_123;
            case 124:

                return R.drawable.ic_124;
            case 125:

                return R.drawable.ic_125;
            case 126:

                return R.drawable.ic_126;
            case 127:

                return R.drawable.ic_127;
            case 128:

                return R.drawable.ic_128;
            case 129:

                return R.drawable.ic_129;
            case 130:

                return R.drawable.ic_130;
            case 131:

                return R.drawable.ic_131;
            case 132:

                return R.drawable.ic_132;
            case 133:

                return R.drawable.ic_133;
            case 134:

                return R.drawable.ic_134;
            case 135:

                return R.drawable.ic_135;
            case 136:

                return R.drawable.ic_136;
            case 137:

                return R.drawable.ic_137;
            case 138:

                return R.drawable.ic_138;
            case 139:

                return R.drawable.ic_139;
            case 140:

                return R.drawable.ic_140;
            case 141:

                return R.drawable.ic_141;
            case 142:

                return R.drawable.ic_142;
            case 143:

                return R.drawable.ic_143;
            case 144:

                return R.drawable.ic_144;
            case 145:

                return R.drawable.ic_145;
            case 146:

                return R.drawable.ic_146;
            case 147:

                return R.drawable.ic_147;
            case 149:

                return R.drawable.ic_149;
            case 150:

                return R.drawable.ic_150;
            case 151:

                return R.drawable.ic_151;
            case 153:

                return R.drawable.ic_153;
            case 154:

                return R.drawable.ic_154;
            case 155:

                return R.drawable.ic_155;
            case 156:

                return R.drawable.ic_156;

            // Types 47 and 59 share ic_cykloservis. These labels sit after the numbered run, but
            // case order has no effect on matching.
            case 59:
            case 47:
                return R.drawable.ic_cykloservis;
            // Any id without a case gets ic_turisticke_cile. This includes 3, 76, 148, 152 and
            // 157, all of which getPoiTypeFromYear can return.
            default:
                return R.drawable.ic_turisticke_cile;
        }

    }



    /**
     * Map-marker drawables for the same type ids as getPoiIcon. There is no case for -1, so that
     * id falls to the default marker.
     */
    public static int getPoiMapIcon(int id){
        switch (id){
            case 1:
                return R.drawable.map_ubytovani;
            case 2:
                return R.drawable.map_restaurace;
            case 4:
                return R.drawable.map_sportovni_aktivity;
            case 5:
                return R.drawable.map_infocentrum;
            case 6:
                return R.drawable.map_nakupy;
            case 7:
                return R.drawable.map_servisy;
            case 8:
                return R.drawable.map_firmy;
            case 9:
                return R.drawable.map_muzea;
            case 10:
                return R.drawable.map_bazeny;
            case 11:
                return R.drawable.map_galerie;
            case 12:
                return R.drawable.map_golf;
            case 13:
                return R.drawable.map_zamek;
            case 14:
                return R.drawable.map_hrad;
            case 15:
                return R.drawable.map_divadlo;
            case 16:
                return R.drawable.map_lodenice;
            case 17:
                return R.drawable.map_hvezdarna;
            case 18:
                return R.drawable.map_botanicka_zahrada;
            case 19:
                return R.drawable.map_zoo;
            case 20:
                return R.drawable.map_rozhledna;
            case 21:
                return R.drawable.map_parkoviste;
            case 22:
                return R.drawable.map_prameny;
            case 23:
                return R.drawable.map_parky;
            case 24:
                return R.drawable.map_vlakove_nadrazi;
            case 25:
                return R.drawable.map_autobusove_nadrazi;
            case 26:
                return R.drawable.map_mhd;
            case 27:
                return R.drawable.map_knihovna;
            case 28:
                return R.drawable.map_nemocnice;
            case 29:
                return R.drawable.map_lekarna;
            case 30:
                return R.drawable.map_policie;
            case 31:
                return R.drawable.map_hasici;
            case 32:
                return R.drawable.map_bio_farmy;
            case 33:
                return R.drawable.map_kostel;
            case 34:
                return R.drawable.map_cerpaci_stanice;
            case 35:
                return R.drawable.map_kulturni_akce;
            case 36:
                return R.drawable.map_zidovske_hrbitovy;
            case 37:
                return R.drawable.map_detske_hriste;
            case 38:
                return R.drawable.map_jeskyne;
            case 39:
                return R.drawable.map_pamatnik;
            case 40:
                return R.drawable.map_mlyny;
            case 41:
                return R.drawable.map_kempy;
            case 42:
                return R.drawable.map_wellness;
            case 43:
                return R.drawable.map_disco;
            case 44:
                return R.drawable.map_kavarny_bary;
            case 45:
                return R.drawable.map_vodopady;
            case 46:
                return R.drawable.map_vinoteky;
            case 48:
                return R.drawable.map_zmrzlina;
            case 49:
                return R.drawable.map_zricenina;
            case 50:
                return R.drawable.map_bunkry;
            case 51:
                return R.drawable.map_autoservis;
            case 52:
                return R.drawable.map_staje_jizdarna;
            case 53:
                return R.drawable.map_inline;
            case 54:
                return R.drawable.map_pujcovna_kolo;
            case 55:
                return R.drawable.map_silnicni_kolo;
            case 56:
                return R.drawable.map_motorka;
            case 57:
                return R.drawable.map_ctyrkolka;
            case 58:
                return R.drawable.map_lavicka;
            case 60:
                return R.drawable.map_grilovani;
            case 61:
                return R.drawable.map_lanove_parky;
            case 62:
                return R.drawable.map_paintball;
            case 63:
                return R.drawable.map_bobova_draha;
            case 64:
                return R.drawable.map_lyzarske_vleky;
            case 65:
                return R.drawable.map_snowboard;
            case 66:
                return R.drawable.map_rafty;
            case 67:
                return R.drawable.map_mycka_aut;
            case 68:
                return R.drawable.map_elektronika;
            case 69:
                return R.drawable.map_brusleni;
            case 70:
                return R.drawable.map_fotbal;
            case 71:
                return R.drawable.map_bezecke_trasy;
            case 72:
                return R.drawable.map_houbareni;
            case 73:
                return R.drawable.map_rybareni;
            case 74:
                return R.drawable.map_pivo;
            // As in getPoiIcon, type 75 uses ic_launcher, the only drawable in this switch without
            // the map_ prefix.
            case 75:
                return R.drawable.ic_launcher;
            case 77:
                return R.drawable.map_77;
            case 78:
                return R.drawable.map_78;
            case 79:
                return R.drawable.map_79;
            case 80:
                return R.drawable.map_80;
            case 81:
                return R.drawable.map_81;
            case 82:
                return R.drawable.map_82;
            case 83:
                return R.drawable.map_83;
            case 84:
                return R.drawable.map_84;
            case 85:
                return R.drawable.map_85;
            case 86:

                return R.drawable.map_86;
            case 87:

                return R.drawable.map_87;
            case 88:

                return R.drawable.map_88;
            case 89:

                return R.drawable.map_89;
            case 90:

                return R.drawable.map_90;
            case 91:

                return R.drawable.map_91;
            case 92:

                return R.drawable.map_92;
            case 93:

                return R.drawable.map_93;
            case 94:

                return R.drawable.map_94;
            case 95:

                return R.drawable.map_95;
            case 96:

                return R.drawable.map_96;
            case 97:

                return R.drawable.map_97;
            case 98:

                return R.drawable.map_98;
            case 99:

                return R.drawable.map_99;
            case 100:

                return R.drawable.map_100;
            case 101:

                return R.drawable.map_101;
            case 102:

                return R.drawable.map_102;
            case 103:

                return R.drawable.map_103;
            case 104:

                return R.drawable.map_104;
            case 105:

                return R.drawable.map_105;
            case 106:

                return R.drawable.map_106;
            case 107:

                return R.drawable.map_107;
            case 108:

                return R.drawable.map_108;
            case 109:

                return R.drawable.map_109;
            case 110:

                return R.drawable.map_110;
            case 111:

                return R.drawable.map_111;
            case 112:

                return R.drawable.map_112;
            case 113:

                return R.drawable.map_113;
            case 114:

                return R.drawable.map_114;
            case 115:

                return R.drawable.map_115;
            case 116:

                return R.drawable.map_116;
            case 117:

                return R.drawable.map_117;
            case 118:

                return R.drawable.map_118;
            case 119:

                return R.drawable.map_119;
            case 120:

                return R.drawable.map_120;
            case 121:


                return R.drawable.map_121;
            case 122:

                return R.drawable.map_122;
            case 123:

                return R.drawable.map_123;
            case 124:

                return R.drawable.map_124;
            case 125:

                return R.drawable.map_125;
            case 126:

                return R.drawable.map_126;
            case 127:

                return R.drawable.map_127;
            case 128:

                return R.drawable.map_128;
            case 129:

                return R.drawable.map_129;
            case 130:

                return R.drawable.map_130;
            case 131:

                return R.drawable.map_131;
            case 132:

                return R.drawable.map_132;
            case 133:

                return R.drawable.map_133;
            case 134:

                return R.drawable.map_134;
            case 135:

                return R.drawable.map_135;
            case 136:

                return R.drawable.map_136;
            case 137:

                return R.drawable.map_137;
            case 138:

                return R.drawable.map_138;
            case 139:

                return R.drawable.map_139;
            case 140:

                return R.drawable.map_140;
            case 141:

                return R.drawable.map_141;
            case 142:

                return R.drawable.map_142;
            case 143:

                return R.drawable.map_143;
            case 144:

                return R.drawable.map_144;
            case 145:

                return R.drawable.map_145;
            case 146:

                return R.drawable.map_146;
            case 147:

                return R.drawable.map_147;
            case 149:

                return R.drawable.map_149;
            case 150:

                return R.drawable.map_150;
            case 151:

                return R.drawable.map_151;
            case 153:

                return R.drawable.map_153;
            case 154:

                return R.drawable.map_154;
            case 155:

                return R.drawable.map_155;
            case 156:

                return R.drawable.map_156;

            // 47 and 59 share map_cykloservis.
            case 59:
            case 47:
                return R.drawable.map_cykloservis;
            // Uncovered ids get map_turisticke_cile. These include -1, 3, 76, 148, 152 and 157.
            default:
                return R.drawable.map_turisticke_cile;
        }

    }

    // Maps the year code used in action dates to a POI type id.
    public static int getPoiTypeFromYear(int year){
        // The codes follow a few runs. 3xxx codes give the code minus 3000 (3007 gives 7, 3157
        // gives 157). 2090 to 2166 give the code minus 2013 (2090 gives 77, 2166 gives 153). 2170
        // to 2172 give 154 to 156. Codes from 2040 to 2089 and a handful of others are mapped
        // individually.
        switch (year){
            // Worked trace: a toDate of "2040-03-15" gives year 2040 and type 25, whose list icon
            // is ic_autobusove_nadrazi.
            case 2040:
                return 25;
            case 3007:
                return 7;
            case 2041:
                return 10;
            case 2042:
                return 63;
            case 2043:
                return 18;
            case 2044:
                return 69;
            case 2045:
                return 50;
            case 2046:
                return 47;
            case 2047:
                return 43;
            case 2048:
                return 15;
            // 2049 and 2085 both give 37; getYearFromPoiType(37) returns 2049.
            case 2049:
                return 37;
            // 2050 returns -1, the same value as the default, so callers cannot tell this code
            // from an unmapped one. getYearFromPoiType(-1) returns 2050.
            case 2050:
                return -1;
            case 2051:
                return 11;
            case 2052:
                return 60;
            case 2053:
                return 14;
            case 2054:
                return 17;
            case 2055:
                return 5;
            case 2056:
                return 53;
            case 2057:
                return 38;
            case 2058:
                return 44;
            // 2059 and 2063 both give 41; the reverse table sends 41 back to 2063 only.
            case 2059:
                return 41;
            case 2060:
                return 20;
            case 2061:
                return 33;
            case 2062:
                return 61;
            case 2063:
                return 41;
            case 2064:
                return 9;
            case 2065:
                return 62;
            case 2066:
                return 39;
            case 2067:
                return 74;
            case 2068:
                return 22;
            case 2069:
                return 59;
            case 2070:
                return 2;
            case 2071:
                return 23;
            // 2072 gives type 3, which neither icon switch covers, so it shows the default icon.
            case 2072:
                return 3;
            case 2073:
                return 1;
            case 2074:
                return 45;
            case 2075:
                return 42;
            case 2076:
                return 19;
            case 2077:
                return 48;
            case 2078:
                return 13;
            case 2079:
                return 49;
            case 2080:
                return 54;
            case 2081:
                return 57;
            case 2082:
                return 36;
            case 2083:
                return 64;
            case 2084:
                return 65;
            case 2085:
                return 37;
            case 2086:
                return 4;
            // 2087 gives 76, another type with no case in either icon switch.
            case 2087:
                return 76;
            // 2088 and 2089 give 127 and 128, the same types as 2140 and 2141 further down. The
            // reverse table returns 2140 and 2141 for them.
            case 2088:
                return 127;
            case 2089:
                return 128;
            case 2090:
                return 77;
            case 2091:
                return 78;
            case 2092:
                return 79;
            case 2093:
                return 80;
            case 2094:
                return 81;
            case 2095:
                return 82;
            case 2096:
                return 83;
            case 2097:
                return 84;
            case 2098:
                return 85;
            case 2099:
                return 86;
            case 2100:
                return 87;
            case 2101:
                return 88;
            case 2102:
                return 89;
            case 2103:
                return 90;
            case 2104:
                return 91;
            case 2105:
                return 92;
            case 2106:
                return 93;
            case 2107:
                return 94;
            case 2108:
                return 95;
            case 2109:
                return 96;
            case 2110:
                return 97;
            case 2111:
                return 98;
            case 2112:
                return 99;
            case 2113:
                return 100;
            case 2114:
                return 101;
            case 2115:
                return 102;
            case 2116:
                return 103;
            case 2117:
                return 104;
            case 2118:
                return 105;
            case 2119:
                return 106;
            case 2120:
                return 107;
            case 2121:
                return 108;
            case 2122:
                return 109;
            case 2123:
                return 110;
            case 2124:
                return 111;
            case 2125:
                return 112;
            case 2126:
                return 113;
            case 2127:
                return 114;
            case 2128:
                return 115;
            case 2129:
                return 116;
            case 2130:
                return 117;
            case 2131:
                return 118;
            case 2132:
                return 119;
            case 2133:
                return 120;
            case 2134:
                return 121;
            case 2135:
                return 122;
            case 2136:
                return 123;
            case 2137:
                return 124;
            case 2138:
                return 125;
            case 2139:
                return 126;
            case 2140:
                return 127;
            // Codes in the 3000 range are scattered among the 2000-range cases; each yields the
            // code minus 3000, here 12.
            case 3012:
                return 12;
            case 2141:
                return 128;
            case 2142:
                return 129;
            case 2143:
                return 130;
            case 2144:
                return 131;
            case 2145:
                return 132;
            case 2146:
                return 133;
            case 2147:
                return 134;
            case 2148:
                return 135;
            case 2149:
                return 136;
            case 2150:
                return 137;
            case 2151:
                return 138;
            case 3008:
                return 8;
            case 2152:
                return 139;
            case 2153:
                return 140;
            case 2154:
                return 141;
            case 2155:
                return 142;
            case 2156:
                return 143;
            case 2157:
                return 144;
            case 2158:
                return 145;
            case 2159:
                return 146;
            case 2160:
                return 147;
            // 2161 gives 148, which has no case in either icon switch.
            case 2161:
                return 148;
            case 2162:
                return 149;
            case 2163:
                return 150;
            case 2164:
                return 151;
            // 2165 gives 152, also without an icon case.
            case 2165:
                return 152;
            case 2166:
                return 153;
            case 3016:
                return 16;
            // 2167 to 2169 break the run and map to the low types 6, 40 and 27.
            case 2167:
                return 6;
            case 2168:
                return 40;
            case 2169:
                return 27;
            // 2170 to 2172 resume the high types at 154 to 156.
            case 2170:
                return 154;
            case 2171:
                return 155;
            case 2172:
                return  156;
            case 3021:
                return 21;
            case 3024:
                return 24;
            case 3026:
                return 26;
            case 3028:
                return 28;
            case 3029:
                return 29;
            case 3030:
                return 30;
            case 3031:
                return 31;
            case 3032:
                return 32;
            case 3034:
                return 34;
            case 3035:
                return 35;
            case 3046:
                return 46;
            case 3051:
                return 51;
            case 3052:
                return 52;
            case 3055:
                return 55;
            case 3056:
                return 56;
            case 3058:
                return 58;
            case 3066:
                return 66;
            case 3067:
                return 67;
            case 3068:
                return 68;
            case 3070:
                return 70;
            case 3071:
                return 71;
            case 3072:
                return 72;
            case 3073:
                return 73;
            case 3075:
                return 75;
            // 3157 gives 157, the highest type returned here; neither icon switch has a case for
            // it.
            case 3157:
                return 157;
            // Unmapped codes fall back to -1, which getPoiIcon turns into the plus icon and
            // getPoiMapIcon into the default marker.
            default:
                return -1;
        }
    }

    // Reverse of getPoiTypeFromYear: POI type id to the year code.
    public static int getYearFromPoiType(int poiType){
        // Builds a code from a type; every type from -1 through 157 except 0 has a case. Where
        // several codes share a type, only one is returned.
        // getPoiTypeFromYear(getYearFromPoiType(t)) gives t back for each covered t, but a round
        // trip starting from a code can change it: 2059 gives 41, and 41 gives 2063.
        switch (poiType){
            // -1 maps to 2050, the one code that getPoiTypeFromYear explicitly turns into -1.
            case -1:
                return 2050;
            case 1:
                return 2073;
            case 2:
                return 2070;
            case 3:
                return 2072;
            case 4:
                return 2086;
            case 5:
                return 2055;
            case 6:
                return 2167;
            case 7:
                return 3007;
            case 8:
                return 3008;
            case 9:
                return 2064;
            case 10:
                return 2041;
            case 11:
                return 2051;
            case 12:
                return 3012;
            case 13:
                return 2078;
            case 14:
                return 2053;
            case 15:
                return 2048;
            case 16:
                return 3016;
            case 17:
                return 2054;
            case 18:
                return 2043;
            case 19:
                return 2076;
            case 20:
                return 2060;
            case 21:
                return 3021;
            case 22:
                return 2068;
            case 23:
                return 2071;
            case 24:
                return 3024;
            case 25:
                return 2040;
            case 26:
                return 3026;
            case 27:
                return 2169;
            case 28:
                return 3028;
            case 29:
                return 3029;
            case 30:
                return 3030;
            case 31:
                return 3031;
            case 32:
                return 3032;
            case 33:
                return 2061;
            case 34:
                return 3034;
            case 35:
                return 3035;
            case 36:
                return 2082;
            case 37:
                return 2049;
            case 38:
                return 2057;
            case 39:
                return 2066;
            case 40:
                return 2168;
            case 41:
                return 2063;
            case 42:
                return 2075;
            case 43:
                return 2047;
            case 44:
                return 2058;
            case 45:
                return 2074;
            case 46:
                return 3046;
            case 47:
                return 2046;
            case 48:
                return 2077;
            case 49:
                return 2079;
            case 50:
                return 2045;
            case 51:
                return 3051;
            case 52:
                return 3052;
            case 53:
                return 2056;
            case 54:
                return 2080;
            case 55:
                return 3055;
            case 56:
                return 3056;
            case 57:
                return 2081;
            case 58:
                return 3058;
            case 59:
                return 2069;
            case 60:
                return 2052;
            case 61:
                return 2062;
            case 62:
                return 2065;
            case 63:
                return 2042;
            case 64:
                return 2083;
            case 65:
                return 2084;
            case 66:
                return 3066;
            case 67:
                return 3067;
            case 68:
                return 3068;
            case 69:
                return 2044;
            case 70:
                return 3070;
            case 71:
                return 3071;
            case 72:
                return 3072;
            case 73:
                return 3073;
            case 74:
                return 2067;
            case 75:
                return 3075;
            case 76:
                return 2087;
            case 77:
                return 2090;
            case 78:
                return 2091;
            case 79:
                return 2092;
            case 80:
                return 2093;
            case 81:
                return 2094;
            case 82:
                return 2095;
            case 83:
                return 2096;
            case 84:
                return 2097;
            case 85:
                return 2098;
            case 86:
                return 2099;
            case 87:
                return 2100;
            case 88:
                return 2101;
            case 89:
                return 2102;
            case 90:
                return 2103;
            case 91:
                return 2104;
            case 92:
                return 2105;
            case 93:
                return 2106;
            case 94:
                return 2107;
            case 95:
                return 2108;
            case 96:
                return 2109;
            case 97:
                return 2110;
            case 98:
                return 2111;
            case 99:
                return 2112;
            case 100:
                return 2113;
            case 101:
                return 2114;
            case 102:
                return 2115;
            case 103:
                return 2116;
            case 104:
                return 2117;
            case 105:
                return 2118;
            case 106:
                return 2119;
            case 107:
                return 2120;
            case 108:
                return 2121;
            case 109:
                return 2122;
            case 110:
                return 2123;
            case 111:
                return 2124;
            case 112:
                return 2125;
            case 113:
                return 2126;
            case 114:
                return 2127;
            case 115:
                return 2128;
            case 116:
                return 2129;
            case 117:
                return 2130;
            case 118:
                return 2131;
            case 119:
                return 2132;
            case 120:
                return 2133;
            case 121:
                return 2134;
            case 122:
                return 2135;
            case 123:
                return 2136;
            case 124:
                return 2137;
            case 125:
                return 2138;
            case 126:
                return 2139;
            case 127:
                return 2140;
            case 128:
                return 2141;
            case 129:
                return 2142;
            case 130:
                return 2143;
            case 131:
                return 2144;
            case 132:
                return 2145;
            case 133:
                return 2146;
            case 134:
                return 2147;
            case 135:
                return 2148;
            case 136:
                return 2149;
            case 137:
                return 2150;
            case 138:
                return 2151;
            case 139:
                return 2152;
            case 140:
                return 2153;
            case 141:
                return 2154;
            case 142:
                return 2155;
            case 143:
                return 2156;
            case 144:
                return 2157;
            case 145:
                return 2158;
            case 146:
                return 2159;
            case 147:
                return 2160;
            case 148:
                return 2161;
            case 149:
                return 2162;
            case 150:
                return 2163;
            case 151:
                return 2164;
            case 152:
                return 2165;
            case 153:
                return 2166;
            case 154:
                return 2170;
            case 155:
                return 2171;
            case 156:
                return 2172;
            case 157:
                return 3157;
            // Type 0 and anything outside -1 to 157 get -1; passing -1 back to getPoiTypeFromYear
            // hits its default and also yields -1.
            default:
                return -1;
        }
    }



}
