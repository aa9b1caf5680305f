/*
 * Downloads the list of POI types from the backend and delivers them as PoiTypeDto objects.
 * doInBackground only returns the raw body of a GET without parameters. onPostExecute checks that
 * body, reads the result field and converts the poiTypes array with Gson. Error codes are 1 for no
 * response, 20 for a NullPointerException while parsing, and 10 for invalid JSON or a non-zero
 * result.
 */
package cz.tallaria.turistavmobilu.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.dto.PoiTypeDto;
import cz.tallaria.turistavmobilu.tool.HttpTool;
import cz.tallaria.turistavmobilu.tool.Result;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task loading PoiTypes from server and parsing them into {@link PoiTypeDto}.
 */
public class PoiTypeTask extends AsyncTask<Void, Void, String>{
	private static final String TAG = "PoiTypeTask";
	private final OnResultListener listener;
	private final Context context;

	public PoiTypeTask(Context context, OnResultListener listener) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	protected String doInBackground(Void... params) {
		// No query parameters are supplied for this request.
		return HttpTool.httpGet("http://backend.example/json-api/poitype", null);
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null || result.isEmpty()) {
			listener.onResultCrash(new Result(1,context.getString(R.string.error_json_no_connection)));
		} else {
			JSONObject json = null;
			try {
				json = new JSONObject(result);
			} catch (JSONException e) {
				Log.e(TAG, "Could not parse JSON response string!", e);
			} catch (NullPointerException e) {
				Log.e(TAG, "Could not parse JSON response string! Response is incomplete", e);
				listener.onResultCrash(new Result(20,context.getString(R.string.error_json_not_complet)));
				return;
			}
			List<PoiTypeDto> poiTypeDTOs = null;
			// Example: {"result":0,"poiTypes":[{...}]} yields one PoiTypeDto, while a body without
			// a result field gets code -1 from getResult and reports 10.
			if (json != null && getResult(json).getResult() == 0) {
					poiTypeDTOs = parsePoiTypes(json);
			}
			if (poiTypeDTOs != null) {
				listener.onResultAvailable(poiTypeDTOs);
			} else {
				listener.onResultCrash(new Result(10,context.getString(R.string.error_json_invalid)));
			}

		}
	}

	/**
	 * Converts each element of the poiTypes array by turning it back into a JSON string and
	 * letting Gson map its fields onto PoiTypeDto. Precondition: json contains a poiTypes array
	 * whose elements are all objects, since optJSONArray and optJSONObject return null otherwise.
	 */
	private List<PoiTypeDto> parsePoiTypes(JSONObject json) {
		Gson gson = new GsonBuilder().create();
		List<PoiTypeDto> types = new ArrayList<PoiTypeDto>();
		JSONArray array = json.optJSONArray("poiTypes");
		for (int i = 0; i < array.length(); i++) {
			types.add(gson.fromJson(array.optJSONObject(i).toString(), PoiTypeDto.class));
		}

		return types;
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
