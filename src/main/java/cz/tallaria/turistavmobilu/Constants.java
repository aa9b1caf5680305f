package cz.tallaria.turistavmobilu;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Constants {

    /**
     * Dates of actions as the server sends them, e.g. "2024-05-01".
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * The server's date with time, e.g. "2024-05-01 18:00:00".
     */
    public static final SimpleDateFormat dateFormatApi = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * The end year of an action tells what the banner is. Up to MAX_YEAR_ACTION it is a real year
     * and the banner a cultural action. Above it the year is a code: Utils.getPoiTypeFromYear maps
     * the trip-tip codes (2040 to 2172 and 3xxx) to POI types, YEAR_TREASURE marks treasure and
     * YEAR_TIPS_GUIDES tips and guides; neither of these two is a trip-tip code.
     */
    public static final int MAX_YEAR_ACTION = 2039;
    public static final int YEAR_TREASURE = 2998;
    public static final int YEAR_TIPS_GUIDES = 2999;

    /**
     * Home's "near me" filter keeps the places within this many metres.
     */
    public static final Long GPS_SEARCH_DIAMETER = 20000L;
}
