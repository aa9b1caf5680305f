/*
 * Fetches routes near a location from the backend JSON API together with their current ratings,
 * and delivers them as RouteDto objects with the ratings attached. doInBackground makes two
 * network calls in order: the route GET, then a ratings download for the route ids found in that
 * response. The ratings JSON is kept in a field and read in onPostExecute, which parses the
 * routes, merges the ratings and reports to the listener. The error codes match the other tasks: 1
 * for no response, 20 for a NullPointerException while parsing, and 10 for invalid JSON or a
 * non-zero result.
 */
package cz.tallaria.turistavmobilu.task;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.Rating;
import cz.tallaria.turistavmobilu.dto.RouteDto;
import cz.tallaria.turistavmobilu.tool.HttpTool;
import cz.tallaria.turistavmobilu.tool.HttpsUtils;
import cz.tallaria.turistavmobilu.tool.RatingUtils;
import cz.tallaria.turistavmobilu.tool.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task loading Routes around given location and parsing them into {@link RouteDto}
 */
public class NearRouteTask extends AsyncTask<Location, Void, String> {
    private final static String TAG = "NearRouteTask";
    private final OnResultListener listener;
    private final Context context;
    /**
     * Written in doInBackground and read in onPostExecute, and AsyncTask makes field writes from
     * the background step visible to onPostExecute.
     */
    private String ratingsReturned;

    public NearRouteTask(Context context, OnResultListener listener) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected String doInBackground(Location... params) {
        Location location = params[0];
        Map<String, String> map = new HashMap<String, String>();
        if (location != null) {
            map.put("lat", String.valueOf(location.getLatitude()));
            map.put("lng", String.valueOf(location.getLongitude()));
        }
        String returned = HttpTool.httpGet("http://backend.example/json-api/nearRoute", map);
        // Rating ids are taken from the raw response string, so the ratings request is sent before
        // any JSON is parsed on the main thread, and the device id is sent along with it.
        List<Long> ids = RatingUtils.getRatingIds(returned, HttpsUtils.Type.route);
        ratingsReturned = RatingUtils.downloadRatingsJson(context, RatingUtils.getDeviceId(context), HttpsUtils.Type.route, ids.toArray(new Long[ids.size()]));
        return returned;
    }

    @Override
    protected void onPostExecute(String result) {
        if (result == null || result.isEmpty()) {
            listener.onResultCrash(new Result(1, context.getString(R.string.error_json_no_connection)));
        } else {
            JSONObject json = null;
            try {
                json = new JSONObject(result);
            } catch (JSONException e) {
                Log.e(TAG, "Could not parse JSON response string!", e);
            } catch (NullPointerException e) {
                Log.e(TAG, "Could not parse JSON response string! Response is incomplete", e);
                listener.onResultCrash(new Result(20, context.getString(R.string.error_json_not_complet)));
                return;
            }
            List<RouteDto> routeDTOs = null;
            if (json != null && getResult(json).getResult() == 0) {
                if (getResult(json).getResult() == 0) {
                    routeDTOs = AbstractTask.parse(json, "routes", RouteDto.class);
                }
            }

            // Ratings are parsed even when no routes were parsed, and each route then takes its
            // rating from this map through setRating.
            HashMap<Long, Rating> ratings = RatingUtils.parseRatings(ratingsReturned);
            if (routeDTOs != null) {
                for (RouteDto routeDto : routeDTOs) {
                    RatingUtils.setRating(ratings, routeDto);
                }
            }

            // A non-zero result or an unparseable body reports code 10 even when ratings arrived.
            if (routeDTOs != null) {
                listener.onResultAvailable(routeDTOs);
            } else {
                listener.onResultCrash(new Result(10, context.getString(R.string.error_json_invalid)));
            }

        }
    }

    /**
     * "result" must be an integer, and 0 means success; else the code is -1. A missing "error"
     * gives an empty string.
     */
    protected Result getResult(JSONObject parent) {
        try {
            Integer res = parent.getInt("result");
            String err = parent.optString("error");
            if (res != null) {
                return new Result(res, err);
            } else {
                return null;
            }
        } catch (JSONException e) {
            Log.e(TAG, "Could not parse JSONObject: " + parent.toString(), e);
        }
        return new Result(-1, parent.optString("error"));
    }

}
