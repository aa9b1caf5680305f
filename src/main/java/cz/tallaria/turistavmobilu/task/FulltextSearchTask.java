/*
 * Runs a fulltext search for one text, optionally around a position, and reports the hits to a
 * listener together with the request stamp the task was created with. The query is built into the
 * URL path. The JSON reply is checked for result 0, and its search array is converted to SearchDto
 * objects with Gson. Any failure ends as null and becomes error 10.
 */
package cz.tallaria.turistavmobilu.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.dto.FulltextResultDto;
import cz.tallaria.turistavmobilu.dto.SearchDto;
import cz.tallaria.turistavmobilu.tool.HttpTool;
import cz.tallaria.turistavmobilu.tool.Result;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task for fulltext search, optionally near the given position
 */
public class FulltextSearchTask extends AsyncTask<Void, Void, List<SearchDto>> {

	private static final String TAG = "FulltextSearchTask";
	private final OnResultListener listener;
	private final Context context;

	String text;
	/**
	 * Passed back unchanged inside the FulltextResultDto alongside the results.
	 */
	Long lastSentRequest;
	Double lat;
	Double lng;

	public FulltextSearchTask(Context context, OnResultListener listener, String text, Long lastSentRequest, Double lat, Double lng) {
		this.listener = listener;
		this.context = context;
		this.text = text;
		this.lastSentRequest = lastSentRequest;
		this.lat = lat;
		this.lng = lng;
	}

	@Override
	protected List<SearchDto> doInBackground(Void... params) {
		try {
			// Builds the path from the trimmed, URL-encoded text, adding the position only when
			// both coordinates are set. For example, text " old town " at 50.08, 14.42 gives
			// /fulltext/old+town/50.08/14.42/.
			String searchResponse = HttpTool.httpGet("http://admin.travelguide.example/json-api"
					+ "/fulltext/" + URLEncoder.encode(text.trim(), "UTF-8")
					+(lat != null && lng != null?"/" + lat.toString() + "/" +lng.toString():"")
					+ "/", null);
			JSONObject jsonSearch = null;
			if (searchResponse != null && !searchResponse.isEmpty()) {
				try {
					jsonSearch = new JSONObject(searchResponse);
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e(TAG, "Could not parse JSON response string!", e);
				} catch (NullPointerException e) {
					e.printStackTrace();
					Log.e(TAG,
							"Could not parse JSON response string! Response is incomplete",
							e);
					return null;
				}
				if (jsonSearch != null
						&& getResult(jsonSearch).getResult().intValue() == 0) {
					return parseSearch(jsonSearch);
				}
			}
			return null;
		} catch (Exception e) {
			// Any other exception also ends in null, including one raised when the reply lacks its
			// result or search field.
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(List<SearchDto> result) {
		if (result != null) {
			listener.onResultAvailable(new FulltextResultDto(lastSentRequest, result));
		} else { // request failed -> send error information
			listener.onResultCrash(new Result(10,
					context.getString(R.string.error_json_no_connection)));
		}

	}

	private List<SearchDto> parseSearch(JSONObject jsonObject) {
		// Date fields in the hits are read with the yyyy-MM-dd pattern.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
		List<SearchDto> searchDtos = new ArrayList<SearchDto>();
		JSONArray jsonArray = jsonObject.optJSONArray("search");
		for (int i = 0; i < jsonArray.length(); i++) {
			searchDtos.add(gson.fromJson(jsonArray.optJSONObject(i)
					.toString(), SearchDto.class));
		}
		return searchDtos;
	}

	/**
	 * Returns null when result is missing, so the caller's getResult(...).getResult() throws and
	 * lands in doInBackground's catch-all.
	 */
	protected Result getResult(JSONObject jsonObject) {
		try {
			Integer result = jsonObject.getInt("result");
			String errorMessage = jsonObject.optString("error");
			if (result != null) {
				return new Result(result, errorMessage);
			}
		} catch (JSONException e) {
			Log.e(TAG, "Could not parse JSONObject: " + jsonObject.toString(),
					e);
		}
		return null;
	}

}
