/*
 * Loads everything a city detail screen shows for one city id and hands it to a listener as a
 * CityDetailDto. doInBackground runs the downloads on a thread pool in two waves. The route and
 * poi lists must arrive first, because their ids drive the second wave of rating requests. Every
 * job writes its JSON into its own slot of a shared nine-slot array. onPostExecute then reads the
 * slots by position, merges ratings onto the city, routes and pois, and reports either the
 * assembled DTO or an error code of 1, 10 or 20.
 */
package cz.tallaria.turistavmobilu.task;

import android.content.Context;
import android.util.Log;

import cz.tallaria.turistavmobilu.BannerData;
import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.Rating;
import cz.tallaria.turistavmobilu.dto.CityDetailDto;
import cz.tallaria.turistavmobilu.dto.CityDto;
import cz.tallaria.turistavmobilu.dto.PoiDto;
import cz.tallaria.turistavmobilu.dto.RouteDto;
import cz.tallaria.turistavmobilu.tool.HttpTool;
import cz.tallaria.turistavmobilu.tool.HttpsUtils;
import cz.tallaria.turistavmobilu.tool.RatingUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task for loading city detail including pois, routes and fotos
 */
public class CityDetailTask extends AbstractTask {

	private static final String TAG = "CityDetailTask";
	private final OnResultListener listener;
	private final Context context;
	
	public CityDetailTask(Context context, OnResultListener listener) {
		this.listener = listener;
		this.context = context;
	}

	/**
	 * Expects the city id in params[0] and returns exactly nine JSON strings in fixed slot order.
	 * A slot stays null if its job had not written it before the waits ended.
	 */
	@Override
	protected List<String> doInBackground(final Long... params) {
		 // Slots: 0 city, 1 routes, 2 pois, 3 photos, 4 city ratings, 5 route ratings, 6 poi
		 // ratings, 7 videos, 8 visited pois. Each job writes only its own slot, under the array's
		 // lock.
		 final String[] resultsArr = new String[9];
		 // Counted down only by the route and poi jobs, since the second wave needs both lists to
		 // collect rating ids.
		 final CountDownLatch poiRoutesSignal = new CountDownLatch(2); 
		 // Counts the seven other jobs: city and photos from the first wave plus all five jobs of
		 // the second wave.
		 final CountDownLatch finishedSignal = new CountDownLatch(7);
		 // Seven threads serve nine jobs, so second-wave jobs may queue until threads are free.
		 ExecutorService executor = Executors.newFixedThreadPool(7);
		 executor.execute(new Runnable() { public void run() { 
			 	Map<String, String> cityParams = new HashMap<String, String>();
			 	cityParams.put("cityId", params[0].toString());
			 	String citiesJson = HttpTool.httpGet("http://admin.travelguide.example/json-api/city", cityParams);
			 	synchronized(resultsArr){
			 		resultsArr[0] = citiesJson;
			 	}
			 	finishedSignal.countDown();
		 }});
		 executor.execute(new Runnable() { public void run() { 
				Map<String, String> routeParams = new HashMap<String, String>();
				routeParams.put("cityId", params[0].toString());
				String routesJson = HttpTool.httpGet("http://admin.travelguide.example/json-api/route", routeParams);
				synchronized(resultsArr){
			 		resultsArr[1] = routesJson;
			 	}
				poiRoutesSignal.countDown();
		 }});
		 executor.execute(new Runnable() { public void run() { 
				Map<String, String> poiParams = new HashMap<String, String>();
				poiParams.put("cityId", params[0].toString());
				String poisJson = HttpTool.httpGet("http://admin.travelguide.example/json-api/poi", poiParams);
				synchronized(resultsArr){
			 		resultsArr[2] = poisJson;
			 	}
				poiRoutesSignal.countDown();
		 }});
		 executor.execute(new Runnable() { public void run() {
				Log.i("timer", System.currentTimeMillis() + " photosJsonS");
				Map<String, String> photosParams = new HashMap<String, String>();
				photosParams.put("id", params[0].toString());
				photosParams.put("type", "city");
				String photosJson = HttpTool.httpGet("http://admin.travelguide.example/json-api/photo", photosParams);
				synchronized(resultsArr){
			 		resultsArr[3] = photosJson;
			 	}
				finishedSignal.countDown();
		 }});
		try {
			// Waits at most 40 seconds and ignores the boolean result, so on timeout it goes on
			// with whatever slots 1 and 2 hold at that moment.
			poiRoutesSignal.await(40, TimeUnit.SECONDS);
		} catch (InterruptedException e) {			
			e.printStackTrace();
		}
		// Ids read from the route and poi JSON become the keys for the rating requests that fill
		// slots 5 and 6.
		final List<Long> idsRoutes = RatingUtils.getRatingIds(resultsArr[1],
				HttpsUtils.Type.route);
		final List<Long> idsPois = RatingUtils.getRatingIds(resultsArr[2],
				HttpsUtils.Type.poi);
		
		executor.execute(new Runnable() { public void run() {
				 String ratingsCityJson = RatingUtils.downloadRatingsJson(context, RatingUtils.getDeviceId(context), HttpsUtils.Type.city, new Long[]{params[0]});
					synchronized(resultsArr){
				 		resultsArr[4] = ratingsCityJson;
				 	}
					finishedSignal.countDown();
			 }});
		executor.execute(new Runnable() { public void run() {
				 String ratingsRouteJson = RatingUtils.downloadRatingsJson(context, RatingUtils.getDeviceId(context), HttpsUtils.Type.route,
						 idsRoutes.toArray(new Long[idsRoutes.size()]));
					synchronized(resultsArr){
				 		resultsArr[5] = ratingsRouteJson;
				 	}
					finishedSignal.countDown();
			 }});
		executor.execute(new Runnable() { public void run() {
				 String ratingsPoiJson	= RatingUtils.downloadRatingsJson(context, RatingUtils.getDeviceId(context), HttpsUtils.Type.poi,
						 idsPois.toArray(new Long[idsPois.size()]));
					synchronized(resultsArr){
				 		resultsArr[6] = ratingsPoiJson;
				 	}
					finishedSignal.countDown();
			 }});
		executor.execute(new Runnable() { public void run() {
				 	String videosJson = HttpsUtils.downloadVideosJson(context, HttpsUtils.Type.city, new Long[]{params[0]});
					synchronized(resultsArr){
				 		resultsArr[7] = videosJson;
				 	}
					finishedSignal.countDown();
			 }});
		executor.execute(new Runnable() { public void run() {
				 	String visitedJson = HttpsUtils.downloadVisitedJson(context, HttpsUtils.Type.poi, RatingUtils.getDeviceId(context));
					synchronized(resultsArr){
				 		resultsArr[8] = visitedJson;
				 	}
					finishedSignal.countDown();
			 }});
		try {
			// Waits up to 20 more seconds, so the method can block for about 60 seconds in all. A
			// timeout is not reported; unfinished slots simply stay null.
			finishedSignal.await( 20, TimeUnit.SECONDS);
		} catch (InterruptedException e) {			
			e.printStackTrace();
		}
		// shutdown takes no new jobs but lets running ones finish; anything they write after the
		// copy below is not returned.
		executor.shutdown();
		List<String> jsonResults = new ArrayList<String>();
		for(int i=0; i< resultsArr.length; i++){
			jsonResults.add(resultsArr[i]);
		}
		return jsonResults;
	}

	@Override
	protected void onPostExecute(List<String> results) {
		if (results == null || results.isEmpty()) {
			listener.onResultCrash(new cz.tallaria.turistavmobilu.tool.Result(1,
					context.getString(R.string.error_json_no_connection)));
			return;
		}
		JSONObject jsonCity = null;
		JSONObject jsonRoutes = null;
		JSONObject jsonPois = null;
		JSONObject jsonPhotos = null;
		// A JSONException is only logged, which leaves that object null and leads to code 10
		// below. A null slot, such as a download unfinished at timeout, ends in the
		// NullPointerException branch and is reported as code 20.
		try {
			jsonCity = new JSONObject(results.get(0));
			jsonRoutes = new JSONObject(results.get(1));
			jsonPois = new JSONObject(results.get(2));
			jsonPhotos = new JSONObject(results.get(3));
		} catch (JSONException e) {
			Log.e(TAG, "Could not parse JSON response string!", e);
		} catch (NullPointerException e){
			Log.e(TAG, "Could not parse JSON response string! Response is incomplete", e);
			listener.onResultCrash(new cz.tallaria.turistavmobilu.tool.Result(20,
					context.getString(R.string.error_json_not_complet)));
			return;
		}
		
		// Success needs all four objects parsed, each carrying result 0; anything else sends code
		// 10.
		if (jsonCity != null && jsonRoutes != null && jsonPois != null
				&& jsonPhotos != null
				&& getResult(jsonCity).getResult().intValue() == 0
				&& getResult(jsonRoutes).getResult().intValue() == 0
				&& getResult(jsonPois).getResult().intValue() == 0
				&& getResult(jsonPhotos).getResult().intValue() == 0) {
			
			CityDetailDto cityDetailDto = new CityDetailDto();
			List<CityDto> cities = (List<CityDto>) parse(jsonCity, "cities", CityDto.class);
			final CityDto city = cities.get(0);
			Log.d(TAG, city.getName());
			final List<RouteDto> routes = (List<RouteDto>) parse(jsonRoutes, "routes",
					RouteDto.class);
			final List<PoiDto> pois = (List<PoiDto>) parse(jsonPois, "pois", PoiDto.class);
			final List<String> photoUrls = parsePhotos(jsonPhotos);
			// Ratings from slots 4, 5 and 6 are merged into one map keyed by id; where two maps
			// share an id, the later putAll wins.
			final HashMap<Long, Rating> rating = RatingUtils
					.parseRatings(results.get(4));
			rating.putAll(RatingUtils.parseRatings(results.get(5)));
			rating.putAll(RatingUtils.parseRatings(results.get(6)));
			
			// placeholder entry for adding a new poi
			PoiDto addPoi = new PoiDto();
			// The entry gets id -1 and type -1 and is tied to the city's id. It is appended after
			// parsing, so pois must be a mutable list, and it also passes through setRating below.
			addPoi.setName(context.getResources().getString(R.string.poi_add));
			addPoi.setId(-1L);
			addPoi.setTypeId(-1L);
			addPoi.setCityId(city.getId());
			addPoi.setDescription(context.getResources().getString(R.string.poi_add_descr));
			addPoi.setActions(new ArrayList<>());
			pois.add(addPoi);
			
			// map ratings back to objects
			if ((rating != null) && rating.size() > 0) {
				RatingUtils.setRating(rating, city);
				for (final RouteDto routeDto : routes) {
					RatingUtils.setRating(rating, routeDto);
				}
				for (final PoiDto poiDto : pois) {
					RatingUtils.setRating(rating, poiDto);
				}
			}

			// create DTO and set data
			cityDetailDto.setCity(city);
			
		// Videos from slot 7 are attached to the city object itself, while visited pois from slot
		// 8 go to BannerData rather than into the DTO.
		cityDetailDto.getCity().setVideos(HttpsUtils.parseVideos(results.get(7)));
		BannerData.setVisited(HttpsUtils.parseVisited(results.get(8)));
			
			cityDetailDto.setRoutes(routes);
			cityDetailDto.setPhotoUrls(photoUrls);
			cityDetailDto.setPois(pois);
			// invoke response handler
			listener.onResultAvailable(cityDetailDto);

		} else {
			// request failed -> send error information
			listener.onResultCrash(new cz.tallaria.turistavmobilu.tool.Result(10,
					context.getString(R.string.error_json_invalid)));
		}
		Log.i("timer", System.currentTimeMillis() + " done");
	}

}
