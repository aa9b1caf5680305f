/*
 * Loads the routes of one city, given as the first Long argument, and attaches their ratings
 * before delivering them. doInBackground runs the route GET and then the ratings download for the
 * ids found in it, and returns both bodies as a two-element list. Index 0 holds the route JSON and
 * index 1 the ratings JSON. onPostExecute parses index 0, merges ratings from index 1 and reports
 * to the listener, using code 20 for a NullPointerException while parsing and code 10 for invalid
 * JSON or a non-zero result.
 */
package cz.tallaria.turistavmobilu.task;

import android.content.Context;
import android.util.Log;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.Rating;
import cz.tallaria.turistavmobilu.dto.RouteDto;
import cz.tallaria.turistavmobilu.tool.HttpTool;
import cz.tallaria.turistavmobilu.tool.HttpsUtils;
import cz.tallaria.turistavmobilu.tool.RatingUtils;
import cz.tallaria.turistavmobilu.tool.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task loading routes of the given city from server and parsing them into {@link RouteDto}
 * together with their ratings.
 */
public class PoiCloseRoutesTask extends AbstractTask {
	private final static String TAG = "PoiCloseRoutesTask";
	private final Context context;
	private final OnResultListener listener;

	public PoiCloseRoutesTask(Context context, OnResultListener listener) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	protected List<String> doInBackground(Long... params) {
		List<String> results = new ArrayList<String>();
		Map<String,String> map = new HashMap<String, String>();
        // params[0] must be non-null, because its decimal text becomes the cityId query parameter.
        map.put("cityId", params[0].toString());
        String returned = HttpTool.httpGet("http://backend.example/json-api/route", map);
        // The order of these two adds fixes the indexes that onPostExecute reads.
        results.add(returned);
        List<Long> ids = RatingUtils.getRatingIds(returned, HttpsUtils.Type.route);
        String ratings = RatingUtils.downloadRatingsJson(context, RatingUtils.getDeviceId(context), HttpsUtils.Type.route, ids.toArray(new Long[ids.size()]));
        results.add(ratings);
        return results;
	}

	@Override
	protected void onPostExecute(List<String> results) {
		if (results == null || results.isEmpty()) {
			listener.onResultCrash(new Result(1, context.getString(R.string.error_json_no_connection)));
		} else {
			JSONObject json = null;
			try {
				json = new JSONObject(results.get(0));
			} catch (JSONException e) {
				Log.e(TAG, "Could not parse JSON response string!", e);
			} catch (NullPointerException e) {
				Log.e(TAG, "Could not parse JSON response string! Response is incomplete", e);
				listener.onResultCrash(new Result(20, context.getString(R.string.error_json_not_complet)));
				return;
			}
			if (json != null && getResult(json).getResult() == 0) {
                List<RouteDto> routes = AbstractTask.parse(json, "routes", RouteDto.class);
                HashMap<Long, Rating> ratings = RatingUtils.parseRatings(results.get(1));
                // Ratings are applied only when the map is non-null and non-empty, and otherwise
                // the routes are delivered without them.
                if (ratings != null && ratings.size() > 0) {
                    for (RouteDto routeDto : routes) {
                        RatingUtils.setRating(ratings, routeDto);
                    }
                }
                listener.onResultAvailable(routes);
			} else {
				listener.onResultCrash(new Result(10, context.getString(R.string.error_json_invalid)));
			}
		}
	}
}
