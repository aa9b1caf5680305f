/*
 * Fetches one region's detail and its photo list from the JSON API on a background thread, then
 * parses both replies on the UI thread into a RegionDetailDto for the listener. doInBackground
 * returns the two raw bodies in a fixed order, region first and photos second, and onPostExecute
 * reads them by those positions. A missing or invalid reply ends in onResultCrash instead of a
 * result.
 */
package cz.tallaria.turistavmobilu.task;

import android.content.Context;
import android.util.Log;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.dto.RegionDetailDto;
import cz.tallaria.turistavmobilu.dto.RegionDto;
import cz.tallaria.turistavmobilu.tool.HttpTool;
import cz.tallaria.turistavmobilu.tool.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads region detail info from server
 * 
 * 
 */
public class RegionDetailTask extends AbstractTask {

	private static final String TAG = "RegionDetailTask";

	private final OnResultListener listener;
	private final Context context;

	/**
	 * Constructor
	 * 
	 * @param listener
	 *            callback listener
	 */
	public RegionDetailTask(Context context, final OnResultListener listener) {
		super();
		this.listener = listener;
		this.context = context;
	}

	@Override
	protected List<String> doInBackground(Long... params) {
		List<String> results = new ArrayList<String>();

		Map<String, String> urlData = new HashMap<String, String>();
		// params[0] is the region id. It is sent as regionId here and as id, with type region, to
		// the photo endpoint.
		urlData.put("regionId", params[0].toString());

		results.add(HttpTool.httpGet("http://admin.tour-data.example/json-api/region", urlData));
		Map<String, String> photoUrlData = new HashMap<String, String>();
		photoUrlData.put("id", params[0].toString());
		photoUrlData.put("type", "region");
		
		String photos = HttpTool.httpGet("http://admin.tour-data.example/json-api/photo", photoUrlData);
		// Photo URLs in the reply are moved from the admin host to the static media host. A null
		// body stays null, so slot 1 always exists for onPostExecute.
		results.add(photos == null ? null : photos
				.replace("http://admin.tour-data.example", "https://static.tour-media.example"));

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
		JSONObject jsonPhotos = null;
		// Both parse failures, including the NullPointerException caught here, leave json or
		// jsonPhotos null, and the check below reports that as error 10.
		try {
			json = new JSONObject(result.get(0));
			jsonPhotos = new JSONObject(result.get(1));
		} catch (JSONException | NullPointerException e) {
			Log.e(TAG, "Could not parse JSON response string!", e);
		}

		// Both replies must carry result 0. The photo reply is checked before the region reply.
		if (json == null || jsonPhotos == null || getResult(jsonPhotos).getResult() != 0
				|| getResult(json).getResult() != 0) {
			listener.onResultCrash(new Result(10, context
					.getString(R.string.error_json_invalid)));
			return;
		}

		RegionDetailDto detail = new RegionDetailDto();

		// Only the first entry of the regions array is used.
		RegionDto place = ((List<RegionDto>) parse(json, "regions", RegionDto.class)).get(0);
		Log.d(TAG, place.getName());

		List<String> photoPaths = parsePhotos(jsonPhotos);

		detail.setRegion(place);
		detail.setPhotoUrls(photoPaths);

		listener.onResultAvailable(detail);
	}
}
