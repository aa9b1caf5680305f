/*
 * Collects the routes of several cities, given as ids, attaches their ratings and region ids, and
 * delivers them to a listener as one list. doInBackground starts one job per city on a pool sized
 * to the id count. Each job adds its parsed routes to a shared synchronized set and counts the
 * cities it could not read. After the wait, ratings for all collected routes are fetched in a
 * single request, and onPostExecute applies them and chooses the callback.
 */
package cz.tallaria.turistavmobilu.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.Rating;
import cz.tallaria.turistavmobilu.RegionData;
import cz.tallaria.turistavmobilu.dto.RouteDto;
import cz.tallaria.turistavmobilu.tool.HttpTool;
import cz.tallaria.turistavmobilu.tool.HttpsUtils;
import cz.tallaria.turistavmobilu.tool.RatingUtils;
import cz.tallaria.turistavmobilu.tool.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task for loading the routes of the given cities together with their ratings
 */
public class CustomRoutesTask extends AsyncTask<Long, Void, CustomRoutesTask.CustomRoutesTaskResult> {

	private static final String TAG = "CustomRoutesTask";
	private final OnResultListener listener;
	private final Context context;
	
	public CustomRoutesTask(Context context, OnResultListener listener) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	protected CustomRoutesTaskResult doInBackground(final Long... params) {
		// A set, so a route returned for two cities is kept once, as far as RouteDto's equals and
		// hashCode decide.
		final Set<RouteDto> outputRoutes = Collections.synchronizedSet(new HashSet<RouteDto>());
		final CountDownLatch finishedSignal = new CountDownLatch(params.length);
		final AtomicInteger failedCities = new AtomicInteger();
		ExecutorService executor = Executors.newFixedThreadPool(params.length);
		for(final Long cityId : params){
			executor.execute(new Runnable(){ public void run() { 
				Map<String, String> routeParams = new HashMap<String, String>();
				routeParams.put("cityId", cityId.toString());
				String routesJson = HttpTool.httpGet("http://admin.travelguide.example/json-api/route", routeParams);
				JSONObject jsonRoutes = null;
				List<RouteDto> routes = null;
				// An empty or null body, unparsable JSON or a non-zero result all leave routes
				// null, which counts the city as failed; a parsed but empty list does not.
				if (routesJson != null && !routesJson.isEmpty()) {
					try {
						jsonRoutes = new JSONObject(routesJson);
					} catch (JSONException e) {
						Log.e(TAG, "Could not parse JSON response string!", e);
					} catch (NullPointerException e){
						Log.e(TAG, "Could not parse JSON response string! Response is incomplete", e);
						return;
					}
					if (jsonRoutes != null && getResult(jsonRoutes).getResult().intValue() == 0
						&& getResult(jsonRoutes).getResult().intValue() == 0) {
						routes = (List<RouteDto>) AbstractTask.parse(jsonRoutes, "routes", RouteDto.class);
					}
				}
				if(routes != null && routes.size() > 0){
					outputRoutes.addAll(routes);
				}
				if (routes == null) {
					failedCities.incrementAndGet();
				}
				finishedSignal.countDown();
			}});
		}
		try {
			// Waits at most 20 seconds; routes from cities still loading then may be missing from
			// the copy below.
			finishedSignal.await(20, TimeUnit.SECONDS);
		} catch (InterruptedException e) {			
			e.printStackTrace();
		}	
		executor.shutdown();
		final CustomRoutesTaskResult result = new CustomRoutesTaskResult();
		// Iterating a Collections.synchronizedSet must hold its lock, so the copy is taken inside
		// this block.
		synchronized (outputRoutes) {
			result.routeDtos = new HashSet<RouteDto>(outputRoutes);
		}
		// No city's routes could be read: reported as error 20.
		if (failedCities.get() == params.length) {
			// For example, with three ids that all fail, error becomes 20; if one of the three
			// succeeds, its routes are delivered with no error.
			result.error = 20;
		}
		// Ratings for every collected route are fetched in one request, still on the background
		// thread.
		final List<Long> idsRoutes = RatingUtils.getRatingIds(result.routeDtos);
		String ratingsJson = RatingUtils.downloadRatingsJson(context, RatingUtils.getDeviceId(context), HttpsUtils.Type.route,
				idsRoutes.toArray(new Long[idsRoutes.size()]));
		result.rating = RatingUtils.parseRatings(ratingsJson);
		for(final RouteDto routeDto : result.routeDtos){
			routeDto.setRegionId(RegionData.getRegionId(routeDto.getCity()));
		}
		return result;
	}

	@Override
	protected void onPostExecute(CustomRoutesTaskResult customRoutesTaskResult) {
		// Ratings are applied before the callback is chosen, even when an error is reported.
		for(final RouteDto routeDto : customRoutesTaskResult.routeDtos){
			RatingUtils.setRating(customRoutesTaskResult.rating, routeDto);
		}
		if (customRoutesTaskResult.error != null) {
			if (customRoutesTaskResult.error.intValue() == 20) {
				listener.onResultCrash(new Result(20,
						context.getString(R.string.error_json_not_complet)));
			}
		} else if (customRoutesTaskResult.routeDtos != null) {
			final ArrayList<RouteDto> routeList = new ArrayList<RouteDto>(customRoutesTaskResult.routeDtos);
			listener.onResultAvailable(routeList);
		} else {
			// request failed -> send error information
			listener.onResultCrash(new Result(10,
					context.getString(R.string.error_json_invalid)));
		}
	}
	
	/**
	 * Reads the numeric result and the optional error text. When result is missing or not a
	 * number, it returns -1 with whatever error text is present, so this never returns null.
	 */
	protected Result getResult(JSONObject jsonObject) {
		try {
			Integer result = jsonObject.getInt("result");
			String errorMessage = jsonObject.optString("error");
			if (result != null) {
				return new Result(result, errorMessage);
			}
		} catch (JSONException e) {
			Log.e(TAG,
					"Could not parse JSONObject: " + jsonObject.toString(),
					e);
		}
		return new Result(-1, jsonObject.optString("error"));
	}
	
	/**
	 * Holds the background result: the route set, an error code that stays null unless every city
	 * failed, and the rating map keyed by id.
	 */
	protected class CustomRoutesTaskResult{
		Set<RouteDto> routeDtos = new HashSet<RouteDto>();
		Integer error;
		HashMap<Long, Rating> rating;
	}
}
