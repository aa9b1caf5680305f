package cz.tallaria.turistavmobilu.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.dto.SearchDto;
import cz.tallaria.turistavmobilu.tool.HttpTool;
import cz.tallaria.turistavmobilu.tool.Result;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asynchronous task that loads search results from the API.
 */
public class SearchTask extends AsyncTask<Void, Void, String> {
	
	private static final String TAG = "SearchTask";
	
	private final OnResultListener listener;
	private final Context context;
	

	public SearchTask(Context context, OnResultListener listener) {
		this.listener = listener;
		this.context  = context;
	}

	/**
	 * Runs off the main thread; a null or empty response is handled in onPostExecute, not here.
	 */
	@Override
	protected String doInBackground(Void... params) {
		return HttpTool.httpGet("http://api.travelguide.example/json-api/search", null);
	}

	/**
	 * Runs on the main thread, so every listener callback below arrives there, exactly once per
	 * execution.
	 */
	@Override
	protected void onPostExecute(final String result) {

		// Error codes: 1 for no response, 20 for an incomplete one, 10 for anything unparseable or
		// not successful.
		if(result ==null || result.isEmpty()){
			listener.onResultCrash(new Result(1, context.getString(R.string.error_json_no_connection)));
			return;
		}

		JSONObject obj = null;
		try {
			obj = new JSONObject(result);
		} catch (JSONException e) {
			// Only logged; obj stays null and the result check below reports code 10.
			Log.e(TAG, "Could not parse JSON response string!", e);			
		} catch (NullPointerException e) {
			Log.e(TAG, "Could not parse JSON response string! Response is incomplete", e);
			listener.onResultCrash(new Result(20, context.getString(R.string.error_json_not_complet)));
			return;
		}
		
		Result responseResult = obj != null ? getResult(obj) : null;
		// Only result 0 counts as success; a missing or non-numeric "result" makes getResult
		// return null.
		if(responseResult != null && responseResult.getResult().intValue() == 0) {
			
			//if success, parse response
			listener.onResultAvailable(parseSearch(obj));
		} else {
			listener.onResultCrash(new Result(10, context.getString(R.string.error_json_invalid)));
		}
	}

	/**
	 * Uses {@link Gson} and {@link JSONObject} to parse JSON response.
	 * 
	 * @param obj JSONObject with the {@link SearchDto} objects and other important data	(e.g. result state).
	 * @return ArrayList of {@link SearchDto} or empty ArrayList if no {@link SearchDto} was parsed.
	 */
	private List<SearchDto> parseSearch(JSONObject obj) {

		// Date fields in SearchDto are read with this pattern.
		Gson gson = new GsonBuilder()
			.setDateFormat("yyyy-MM-dd").create();
		
		List<SearchDto> searchResult = new ArrayList<SearchDto>();

		JSONArray searchList = obj.optJSONArray("search");
		// A missing "search" array is not an error and yields an empty list.
		if(searchList == null) {
			return searchResult;
		}
		for(int i = 0; i<searchList.length(); i++) {
			JSONObject searchJsn = searchList.optJSONObject(i);
			SearchDto search = gson.fromJson(searchJsn.toString(), SearchDto.class);
			searchResult.add(search);
		}
		
		return searchResult;
	}

	
	/** 
	 * Returns the result of the API response.
	 * 
	 * The {@code result} states if the response has been parsed
	 * properly and the data has been read.
	 * 
	 * The {@code error} states, if there is at least one error.
	 * 
	 * @see Result
	 * @see OnResultListener
	 * 
	 * @param obj JSONObject to be parsed.
	 * @return {@link Result} if the object could be parsed, {@code null} otherwise.
	 * 
	 */
	protected Result getResult(JSONObject obj) {
		try {
			// getInt throws when "result" is missing and also accepts a numeric string such as
			// "0".
			Integer result = obj.getInt("result");
			// Yields "" when "error" is absent.
			String error = obj.optString("error");
			
			if(result != null) {
				return new Result(result, error);
			}
		} catch (JSONException e) {
			Log.e(TAG, "Could not parse JSONObject: " + obj.toString(), e);
		}
		return null;
	}

}
