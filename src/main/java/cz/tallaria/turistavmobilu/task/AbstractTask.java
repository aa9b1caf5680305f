/*
 * Base for background tasks that take Long arguments and return a list of raw response strings,
 * plus helpers that turn server JSON into objects. Subclasses fetch text in doInBackground, build
 * a JSONObject from it, check its status with getResult, and then call parseBanner or
 * parseActionIdCityIdMap on that same object. Each parse helper reads one array by key and walks
 * it by index. The array key must be present, because optJSONArray gives null for a missing key
 * and the loops call length on the result.
 */
package cz.tallaria.turistavmobilu.task;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import cz.tallaria.turistavmobilu.Utils;
import cz.tallaria.turistavmobilu.activity.ActionsActivity;
import cz.tallaria.turistavmobilu.dto.ActionDto;
import cz.tallaria.turistavmobilu.dto.BannerDto;
import cz.tallaria.turistavmobilu.tool.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract class with common used stuff
 */
public abstract class AbstractTask extends AsyncTask<Long, Void, List<String>> {

	private static final String TAG = "AbstractTask";

	/**
	 * Deserializes every element of the array under key into an instance of className with Gson,
	 * reading dates as year-month-day. The list is returned typed as Object, so callers must cast
	 * it.
	 */
	public static Object parse(JSONObject jsnObject, String key, Class className) {

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();

		List<Object> listResult = new ArrayList<Object>();
		JSONArray jsnParsedObject;

		jsnParsedObject = jsnObject.optJSONArray(key);
		for (int i = 0; i < jsnParsedObject.length(); i++) {
			listResult.add(gson.fromJson(jsnParsedObject.optJSONObject(i)
					.toString(), className));
		}

		return listResult;
	}

	/**
	 * Gives one url string per element of the photos array. An element that lacks url adds an
	 * empty string, so the list keeps the array's length.
	 */
	protected List<String> parsePhotos(JSONObject jsnObject) {

		List<String> listResult = new ArrayList<String>();
		JSONArray jsnPhotos = jsnObject.optJSONArray("photos");

		for (int i = 0; i < jsnPhotos.length(); i++) {
			listResult.add(jsnPhotos.optJSONObject(i).optString("url"));
		}

		return listResult;
	}

	/**
	 * Maps action id to city id, but only for actions that Utils classifies as ACTION from their
	 * toDate. A temporary ActionDto with just id, toDate and cityId is built so that the
	 * classifier can read it.
	 */
	protected Map<Long, Long> parseActionIdCityIdMap(JSONObject jsnObject) {
		Map<Long, Long> actionIdCityIdMap = new HashMap<Long, Long>();
		JSONArray jsnActions = jsnObject.optJSONArray("actions");
		for (int i = 0; i < jsnActions.length(); i++) {
			JSONObject jsnAction = jsnActions.optJSONObject(i);
			// optLong gives 0 for a missing or non-numeric field, so such entries use 0 as the id
			// or the city id.
			Long id = jsnAction.optLong("id");
			String toDate = jsnAction.optString("toDate");
			Long cityId = jsnAction.optLong("cityId");
			ActionDto action = new ActionDto();
			action.setId(id);
			action.setToDate(toDate);
			action.setCityId(cityId);
			if (Utils.getBannerTypeBasedOnToDate(action) ==
				ActionsActivity.ActionType.ACTION) {
				// If two actions share an id, the later one overwrites the earlier entry.
				actionIdCityIdMap.put(id, cityId);
			}
		}
		return actionIdCityIdMap;
	}

	/**
	 * Builds one BannerDto per element of photos, with its region data, position, radius and any
	 * attached action.
	 */
	protected List<BannerDto> parseBanner(JSONObject jsnObject) {

		List<BannerDto> listResult = new ArrayList<BannerDto>();
		JSONObject jsnPhoto;
		JSONArray jsnPhotos = jsnObject.optJSONArray("photos");
		BannerDto banner;
		for (int i = 0; i < jsnPhotos.length(); i++) {
			jsnPhoto = jsnPhotos.optJSONObject(i);
			Long id = jsnPhoto.optLong("id");
			String url = jsnPhoto.optString("url");
			String type = jsnPhoto.optString("type");
			Long regionId = jsnPhoto.optLong("regionId");
			Boolean regionOnly =  jsnPhoto.optBoolean("regionOnly");
			JSONArray jsnRegionIds = jsnPhoto.optJSONArray("regionIds");
			// optDouble without a fallback yields NaN when lat or lng is missing, while radius
			// falls back to 0.
			Double lat = jsnPhoto.optDouble("lat");
			Double lng = jsnPhoto.optDouble("lng");
			Double radius = jsnPhoto.optDouble("radius", 0);
			Long regionIds[] = null;
			// regionIds stays null when the array is absent. An entry that is not a number is
			// logged and leaves null in its slot.
			if (jsnRegionIds != null) {
				regionIds = new Long[jsnRegionIds.length()];
				for (int k=0; k<jsnRegionIds.length(); k++) {
					try {
						regionIds[k] = jsnRegionIds.getLong(k);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			banner = new BannerDto(id, type, url, null, regionId, regionOnly, regionIds);
			banner.setLat(lat);
			banner.setLng(lng);
			banner.setRadius(radius);

			// An error while reading the action is only logged, and the banner is still added to
			// the list without an action.
			try {
				JSONObject jsnAction = jsnPhoto.optJSONObject("action");
				if (jsnAction != null) {
					ActionDto action = new ActionDto();
					Long actionId = jsnAction.optLong("id");
					String actionName = jsnAction.optString("name");
					String actionFromDate = jsnAction.optString("fromDate");
					String actionToDate = jsnAction.optString("toDate");
					String actionDate = jsnAction.optString("actionDate");
					String actionBanner = jsnAction.optString("banner");

					action.setId(actionId);
					action.setName(actionName);
					action.setFromDate(actionFromDate);
					action.setToDate(actionToDate);
					action.setActionDate(actionDate);
					action.setBanner(actionBanner);

					banner.setAction(action);
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}

			listResult.add(banner);
		}

		return listResult;
	}

	/**
	 * Gives code -1 when "result" is missing or is not an integer. A missing "error" becomes an
	 * empty string.
	 */
	protected Result getResult(JSONObject jsnObject) {

		// The error text is read up front so that the fallback -1 result still carries it.
		Result result = new Result(-1, jsnObject.optString("error"));
		try {
			Integer resultNo = jsnObject.getInt("result");
			String error = jsnObject.optString("error");
			if (resultNo != null) {
				result = new Result(resultNo, error);
			}
		} catch (JSONException e) {
			Log.e(TAG, "Could not parse JSONObject: " + jsnObject.toString(), e);
 		}

		return result;
	}
}
