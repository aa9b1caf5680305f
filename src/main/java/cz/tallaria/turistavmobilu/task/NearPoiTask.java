/*
 * Fetches points of interest near a location from the backend JSON API and delivers them as PoiDto
 * objects. doInBackground only performs the HTTP GET and returns the raw body. onPostExecute, on
 * the main thread, parses that body and then reports to the listener. Failures map to codes: 1 for
 * an empty or missing response, 20 when parsing throws NullPointerException, and 10 for
 * unparseable JSON, a non-zero result field or no parsed list.
 */
package cz.tallaria.turistavmobilu.task;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.dto.PoiDto;
import cz.tallaria.turistavmobilu.tool.HttpTool;
import cz.tallaria.turistavmobilu.tool.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task loading POIs around given location and parsing them into {@link PoiDto}
 */
public class NearPoiTask extends AsyncTask<Location, Void, String>{
	private final static String TAG = "NearPoiTask";
	private final OnResultListener listener;
	private final Context context;

	public NearPoiTask(Context context, OnResultListener listener) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	protected String doInBackground(Location... params) {
		Location location = params[0];
		Map<String,String> map = new HashMap<String, String>();
		// Without a location the request is sent with no lat and lng parameters.
		if (location != null) {
			map.put("lat", String.valueOf(location.getLatitude()));
			map.put("lng", String.valueOf(location.getLongitude()));
		}
		return HttpTool.httpGet("http://backend.example/json-api/nearPoi", map);
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null || result.isEmpty()) {
			listener.onResultCrash(new Result(1,context.getString(R.string.error_json_no_connection)));
		} else {
			JSONObject json = null;
			try {
				// A JSONException only logs and leaves json null, which falls through to the code
				// 10 branch below.
				json = new JSONObject(result);
			} catch (JSONException e) {
				Log.e(TAG, "Could not parse JSON response string!", e);
			} catch (NullPointerException e) {
				Log.e(TAG, "Could not parse JSON response string! Response is incomplete", e);
				listener.onResultCrash(new Result(20,context.getString(R.string.error_json_not_complet)));
				return;
			}
			List<PoiDto> poiDTOs = null;
			// Example: {"result":0,"pois":[...]} is parsed into PoiDto objects, while {"result":3}
			// leaves poiDTOs null and reports code 10.
			if (json != null && getResult(json).getResult() == 0) {
                if (getResult(json).getResult() == 0) {
                    poiDTOs = (List<PoiDto>) AbstractTask.parse(json, "pois", PoiDto.class);
                }
			}
			if (poiDTOs != null) {
				listener.onResultAvailable(poiDTOs);
			} else {
				listener.onResultCrash(new Result(10,context.getString(R.string.error_json_invalid)));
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
