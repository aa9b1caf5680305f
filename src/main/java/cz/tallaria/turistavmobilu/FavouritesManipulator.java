/*
 * Keeps each of the four lists as one JSON array string under its own key in a single preferences
 * file. Every getter parses a fresh list from preferences and every favouritesOnClick rewrites
 * that kind's whole list, so nothing is cached here between calls. Reads go through load; toggling
 * goes through toggle, which finds ids with idOf, saves the list and then notifies the attached
 * adapter.
 */
package cz.tallaria.turistavmobilu;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.BaseAdapter;

import com.google.gson.Gson;

import cz.tallaria.turistavmobilu.dto.BannerDto;
import cz.tallaria.turistavmobilu.dto.CityDto;
import cz.tallaria.turistavmobilu.dto.PoiDto;
import cz.tallaria.turistavmobilu.dto.RouteDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user's favourites of four kinds (banners, routes, POIs, cities), kept in the app's
 * preferences as JSON, so they survive restarts.
 */
public class FavouritesManipulator {

    /**
     * Preference file name and keys: renaming any of them leaves favourites saved under the old
     * name unread.
     */
    private static final String PREFERENCES = "favourites";
    private static final String BANNERS = "banners";
    private static final String ROUTES = "routes";
    private static final String POIS = "pois";
    private static final String CITIES = "cities";

    private static final Gson gson = new Gson();

    /**
     * The adapter of the open Favourites screen, told when the favourites change; null when the
     * screen is not open.
     */
    public static BaseAdapter attachedFavouriteAdapter;

    public static List<BannerDto> getBanners(Context context) {
        return load(context, BANNERS, BannerDto[].class);
    }

    public static List<RouteDto> getRoutes(Context context) {
        return load(context, ROUTES, RouteDto[].class);
    }

    public static List<PoiDto> getPois(Context context) {
        return load(context, POIS, PoiDto[].class);
    }

    public static List<CityDto> getCities(Context context) {
        return load(context, CITIES, CityDto[].class);
    }

    /**
     * Whether a favourite of any kind has this id.
     */
    public static boolean isItemWithIdInFavourites(Context context, long id) {
        // All four lists are read and parsed on every call, and ids are compared whatever the
        // kind, so a route and a POI sharing an id both count.
        List<Object> all = new ArrayList<>();
        all.addAll(getBanners(context));
        all.addAll(getRoutes(context));
        all.addAll(getPois(context));
        all.addAll(getCities(context));
        for (Object item : all) {
            Long itemId = idOf(item);
            // The Long is unboxed here, so the ids are compared by value, not by reference.
            if (itemId != null && itemId == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the banner from the favourites when one with its id is there, adds it otherwise. A
     * null banner changes nothing; so for the other kinds.
     */
    public static void favouritesOnClick(Context context, BannerDto banner) {
        toggle(context, BANNERS, getBanners(context), banner);
    }

    public static void favouritesOnClick(Context context, RouteDto route) {
        toggle(context, ROUTES, getRoutes(context), route);
    }

    public static void favouritesOnClick(Context context, PoiDto poi) {
        toggle(context, POIS, getPois(context), poi);
    }

    public static void favouritesOnClick(Context context, CityDto city) {
        toggle(context, CITIES, getCities(context), city);
    }

    private static <T> void toggle(Context context, String key, List<T> favourites, T item) {
        if (item == null) {
            return;
        }
        Long id = idOf(item);
        boolean removed = false;
        // Runs backwards so that removing an entry never shifts one not yet checked, and every
        // entry with the id goes. For example, ids [5, 7, 5] toggled with 5 lose indexes 2 and 0,
        // leaving [7].
        for (int i = favourites.size() - 1; i >= 0; i--) {
            Long favouriteId = idOf(favourites.get(i));
            // An item with a null id never matches, so toggling it always adds another copy.
            if (favouriteId != null && favouriteId.equals(id)) {
                favourites.remove(i);
                removed = true;
            }
        }
        if (!removed) {
            favourites.add(item);
        }
        // apply saves to disk in the background, but preferences read afterwards already hold the
        // new string.
        preferences(context).edit().putString(key, gson.toJson(favourites)).apply();

        // The adapter is told only after the save, so anything read from this class at that point
        // already has the change.
        if (attachedFavouriteAdapter != null) {
            attachedFavouriteAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Null for any object that is none of the four kinds.
     */
    private static Long idOf(Object item) {
        if (item instanceof BannerDto) {
            return ((BannerDto) item).getId();
        } else if (item instanceof RouteDto) {
            return ((RouteDto) item).getId();
        } else if (item instanceof PoiDto) {
            return ((PoiDto) item).getId();
        } else if (item instanceof CityDto) {
            return ((CityDto) item).getId();
        }
        return null;
    }

    private static <T> List<T> load(Context context, String key, Class<T[]> type) {
        String json = preferences(context).getString(key, null);
        T[] items = json == null ? null : gson.fromJson(json, type);
        // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList that toggle can
        // add to and remove from; a missing key gives an empty list.
        return items == null ? new ArrayList<T>() : new ArrayList<>(Arrays.asList(items));
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
