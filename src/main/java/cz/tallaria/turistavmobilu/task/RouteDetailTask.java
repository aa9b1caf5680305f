/*
 * Loads a route's detail data with five requests run in parallel: the route record, nearby points
 * of interest, photos, ratings and videos. Each worker writes its reply into its own slot of a
 * shared array and counts down a latch. doInBackground waits up to 40 seconds, then passes the
 * slots on as a list in that fixed order. onPostExecute parses them on the UI thread. It fails
 * with error 20 when a parsed reply is null and with error 10 when route or photo data is invalid.
 * Otherwise it builds a RouteDetailDto whose point list ends with an extra placeholder entry.
 */
package cz.tallaria.turistavmobilu.task;

import android.content.Context;
import android.util.Log;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.dto.PoiDto;
import cz.tallaria.turistavmobilu.dto.RouteDetailDto;
import cz.tallaria.turistavmobilu.dto.RouteDto;
import cz.tallaria.turistavmobilu.tool.HttpTool;
import cz.tallaria.turistavmobilu.tool.HttpsUtils;
import cz.tallaria.turistavmobilu.tool.RatingUtils;
import cz.tallaria.turistavmobilu.tool.Result;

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
 * Downloads route detail info from server
 * 
 * 
 */
public class RouteDetailTask extends AbstractTask {

	private static final String TAG = "RouteDetailTask";

	private final OnResultListener listener;
	private final Context context;
	/**
	 * City id taken from params[1] on the background thread and put on the placeholder point built
	 * in onPostExecute.
	 */
	private long cityId;

	/**
	 * Constructor
	 * 
	 * @param listener
	 *            callback listener
	 */
	public RouteDetailTask(Context context, final OnResultListener listener) {
		super();
		this.listener = listener;
		this.context = context;
	}

	@Override
	protected List<String> doInBackground(final Long... params) {
		// params[0] is the route id and params[1] the city id, so at least two values must be
		// passed to execute.
		cityId = params[1];

		// prepare array for all responses and for waiting
		final String[] resultsArr = new String[5];
		// The latch count equals the number of slots, so each of the five workers must count down
		// exactly once. The pool has the same size, so all requests start at once.
		final CountDownLatch finishedSignal = new CountDownLatch(resultsArr.length);
		ExecutorService executor = Executors.newFixedThreadPool(resultsArr.length);

		executor.execute(new Runnable() {
			@Override
			public void run() {

				Map<String, String> urlData = new HashMap<String, String>();
				urlData.put("routeId", params[0].toString());

				String result = HttpTool.httpGet("http://admin.tour-data.example/json-api/route", urlData);
				// Each worker writes a distinct slot. Locking on the shared array also makes the
				// writes visible to the thread that reads them after the latch.
				synchronized (resultsArr) {
					resultsArr[0] = result;
				}

				finishedSignal.countDown();
			}
		});

		executor.execute(new Runnable() {
			@Override
			public void run() {

				String result;

				// exception for route with id 629
				if (params[0].equals(629L)) {
					// The canned reply has result 0 and an empty pois array, so this route shows
					// only the placeholder point.
					result = "{\"result\":0,\"pois\":[]}";

				} else {
					Map<String, String> poiUrlData = new HashMap<String, String>();
					poiUrlData.put("routeId", params[0].toString());
					poiUrlData.put("distance", "5000");
					result = HttpTool.httpGet("http://admin.tour-data.example/json-api/poigpx", poiUrlData);
				}

				synchronized (resultsArr) {
					resultsArr[1] = result;
				}

				finishedSignal.countDown();
			}

		});

		executor.execute(new Runnable() {
			@Override
			public void run() {

				Map<String, String> photoUrlData = new HashMap<String, String>();
				photoUrlData.put("id", params[0].toString());
				photoUrlData.put("type", "route");
				String result = HttpTool.httpGet("http://admin.tour-data.example/json-api/photo", photoUrlData);
				// Photo URLs are moved from the admin host to the static media host. A null reply
				// is left null.
				if (result != null)
					result = result.replace("http://admin.tour-data.example", "https://static.tour-media.example");

				synchronized (resultsArr) {
					resultsArr[2] = result;
				}
				
				finishedSignal.countDown();
			}
		});

		executor.execute(new Runnable() {
			@Override
			public void run() {

				// Ratings are requested for this single route along with the device id.
				String result = RatingUtils.downloadRatingsJson(context, RatingUtils.getDeviceId(context),
						HttpsUtils.Type.route, new Long[] { params[0] });
				synchronized (resultsArr) {
					resultsArr[3] = result;
				}

				finishedSignal.countDown();
			}
		});
		
		executor.execute(new Runnable() {
			@Override
			public void run() {

				String result = HttpsUtils.downloadVideosJson(context, HttpsUtils.Type.route, new Long[] { params[0] });
				synchronized (resultsArr) {
					resultsArr[4] = result;
				}

				finishedSignal.countDown();
			}
		});
		
		// The wait is bounded. After 40 seconds, or on interruption, the method goes on with
		// whatever slots are filled, and any request not yet finished leaves its slot null.
		try {
			// wait for all responses
			
			finishedSignal.await(40, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// shutdown accepts no new work but does not stop requests that are still running.
		executor.shutdown();

		// fill list with responses
		List<String> results = new ArrayList<String>();

		// The list is taken in slot order 0 to 4, which onPostExecute relies on by index.
		for (int i = 0; i < resultsArr.length; i++) {
			results.add(resultsArr[i]);
		}

		return results;
	}

	@Override
	protected void onPostExecute(List<String> result) {

		if (result == null || result.isEmpty()) {
			listener.onResultCrash(new Result(1,
					context.getString(R.string.error_json_no_connection)));
			return;
		}

		JSONObject json = null;
		JSONObject jsonPois = null;
		JSONObject jsonPhotos = null;

		// A null route, point or photo slot, such as one from a request that timed out, lands in
		// the NullPointerException branch and gives error 20. Malformed JSON only logs and falls
		// through to the error 10 check.
		try {
			json = new JSONObject(result.get(0));
			jsonPois = new JSONObject(result.get(1));
			jsonPhotos = new JSONObject(result.get(2));
		} catch (JSONException e) {
			Log.e(TAG, "Could not parse JSON response string!", e);
		} catch (NullPointerException npe) {
			Log.e(TAG, "Could not parse JSON response string! Response is incomplete", npe);
			listener.onResultCrash(new Result(20, context
					.getString(R.string.error_json_not_complet)));
			return;
		}

		// The route and photo replies must have result 0. The points reply only has to parse,
		// because its result code is checked separately below.
		if (jsonPois == null || json == null || jsonPhotos == null || 
				getResult(jsonPhotos).getResult() != 0 || getResult(json).getResult() != 0) {
			listener.onResultCrash(new Result(10, context
					.getString(R.string.error_json_invalid)));
			return;
		}

		RouteDetailDto detail = new RouteDetailDto();

		// Only the first route of the routes array is used. Ratings from slot 3 are applied to it.
		RouteDto place = ((List<RouteDto>) parse(json, "routes", RouteDto.class)).get(0);
		
		RatingUtils.setRating(RatingUtils.parseRatings(result.get(3)), place);
		
		Log.d(TAG, place.getName());

		List<PoiDto> poiList = new ArrayList<PoiDto>();

		// A points reply with a non-zero result keeps the empty list instead of failing the whole
		// screen.
		if (getResult(jsonPois).getResult() == 0) {
			poiList = (List<PoiDto>) parse(jsonPois, "pois", PoiDto.class);
		}
		
		List<String> photoPaths = parsePhotos(jsonPhotos);

		// A placeholder point is appended after the real ones. It is marked by id -1 and type -1
		// and carries the city id from params[1].
		PoiDto add = new PoiDto();
		add.setName(context.getResources().getString(R.string.poi_add));
		add.setId(-1L);
		add.setTypeId(-1L);
		add.setCityId(cityId);
		add.setDescription(context.getResources().getString(R.string.poi_add_descr));
		poiList.add(add);

		detail.setRoute(place);
		// Videos from slot 4 are attached to the route object held by the detail.
		detail.getRoute().setVideos(HttpsUtils.parseVideos(result.get(4)));
		detail.setPoiDtos(poiList);
		detail.setPhotoUrls(photoPaths);

		listener.onResultAvailable(detail);
	}
}
