/*
 * Loads banners with their attached actions, then adds action city ids, ratings and visited state
 * before handing the banners to a listener. doInBackground runs off the UI thread and returns four
 * strings in a fixed order: banner JSON, all-actions JSON, ratings JSON for the banner ids, and
 * visited JSON. The banner response is parsed there only to collect ids for the ratings request,
 * and it is parsed again in onPostExecute. onPostExecute reads the strings by index and reports
 * failures to the listener with code 1, 10 or 20.
 */
package cz.tallaria.turistavmobilu.task;

import android.content.Context;
import android.util.Log;

import cz.tallaria.turistavmobilu.BannerData;
import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.Rating;
import cz.tallaria.turistavmobilu.dto.ActionDto;
import cz.tallaria.turistavmobilu.dto.BannerDto;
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

public class ActionBannersTask extends AbstractTask {

	private static final String TAG = "ActionBannersTask";
	Double lat;
	Double lon;

	private final OnResultListener listener;
	private final Context context;

	/**
	 * The context is used for the device id, for the rating and visited downloads, and for error
	 * message strings.
	 */
	public ActionBannersTask(final Context context, final OnResultListener listener, final Double lat, final Double lon) {
		super();
		this.listener = listener;
		this.context = context;
		this.lat = lat;
        this.lon = lon;
	}

    @Override
	protected List<String> doInBackground(final Long... id) {

    	// Entries are added in the fixed order that onPostExecute reads as indexes 0 to 3.
    	List<String> responseString = new ArrayList<String>();
    	Map<String, String> params = new HashMap<String, String>();

    	Log.i("XXX", "doInBackground() start");
    	String jsnBannerActions = HttpTool.httpGet("https://static.appcontent.example/api/bannerAction.json", params);
    	responseString.add(jsnBannerActions);

    	String jsnAllActions = HttpTool.httpGet("https://admin.appadmin.example/json-api/action", params);
    	responseString.add(jsnAllActions);

    	JSONObject jsnObject = null;
        try {
            // A null banner response makes the JSONObject constructor throw NullPointerException,
            // which is caught below.
            jsnObject = new JSONObject(responseString.get(0));
        }
        catch (JSONException e) {
            Log.e(TAG, "Could not parse JSON response string!", e);
        }
        catch (NullPointerException e) {
            // onPostExecute reports the incomplete response.
            Log.e(TAG, "Could not parse JSON response string! Response is incomplete", e);
        }

        Log.i("XXX", "parseBanner(jsnPhotos)");
    	// With no parsable banner response, the id list is empty and ratings are still requested,
    	// for no ids.
    	List<BannerDto> listResult = jsnObject != null ? this.parseBanner(jsnObject) : new ArrayList<BannerDto>();

		final List<Long> bannerIds = new ArrayList<Long>();
		for (BannerDto bannerDto: listResult) {
			bannerIds.add(bannerDto.getId());
		}

		Log.i("XXX", "before comm");
    	// Index 2 holds the ratings for the banner ids, and index 3 holds the visited data. Both
    	// are requested with the same device id and the poi type.
    	responseString.add(RatingUtils.downloadRatingsJson(context,
                RatingUtils.getDeviceId(context),
                HttpsUtils.Type.poi,
                bannerIds.toArray(new Long[bannerIds.size()])));
		responseString.add(HttpsUtils.downloadVisitedJson(context, HttpsUtils.Type.poi,
                        RatingUtils.getDeviceId(context)));
    	Log.i("XXX", "doInBackground() end");
        return responseString;
	}

    @Override
    protected void onPostExecute(List<String> resultString){

    	JSONObject jsnDataBanners = null;
		JSONObject jsnDataActions = null;

    	if (resultString != null && !resultString.isEmpty()) {
    		try{
				// A null entry throws NullPointerException and ends with code 20. Text that is not
				// JSON leaves the object null and ends with code 10 below.
				jsnDataBanners = new JSONObject(resultString.get(0));
				jsnDataActions = new JSONObject(resultString.get(1));
    		}
    		catch(JSONException e) {
    			Log.e(TAG, "Could not parse JSON response string!", e);
    		}
            catch(NullPointerException e) {
    			Log.e(TAG, "Could not parse JSON response string! Response is incomplete", e);
    			this.listener.onResultCrash(new Result(20, this.context.getString(R.string.error_json_not_complet)));
    			return;
            }

    		// Both the banner response and the actions response must report result 0. Otherwise
    		// the listener gets code 10.
    		if (jsnDataBanners != null && getResult(jsnDataBanners).getResult() == 0
					&& jsnDataActions != null && getResult(jsnDataActions).getResult() == 0) {
    			List<BannerDto> listResult = this.parseBanner(jsnDataBanners);
				Map<Long, Long> actionIdCityIdMap = this.parseActionIdCityIdMap(jsnDataActions);

				// Banners without an action are skipped. An action whose id is not in the map,
				// because it is not classified as ACTION, keeps the city id that parseBanner gave
				// it.
				for (BannerDto banner : listResult) {
					ActionDto action = banner.getAction();
					if(action == null) continue;
					Long cityId = actionIdCityIdMap.get(banner.getAction().getId());
					if(cityId != null) {
						action.setCityId(cityId);
					}
				}

    			// Ratings from index 2 are applied to each banner only when at least one rating
    			// was parsed.
    			HashMap<Long, Rating> ratings = RatingUtils.parseRatings(resultString.get(2));
        		if (ratings != null && ratings.size() > 0) {
            		for (BannerDto bannerDto : listResult) {
                		RatingUtils.setRating(ratings, bannerDto);
            		}
        		}
				// Visited state goes to the static BannerData store, not onto the banners.
				BannerData.setVisited(HttpsUtils.parseVisited(resultString.get(3)));

	        	this.listener.onResultAvailable(listResult);
    		}
    		else {
    			this.listener.onResultCrash(new Result(10, this.context.getString(R.string.error_json_invalid)));
    		}
    	}
    	else {
    		this.listener.onResultCrash(new Result(1, this.context.getString(R.string.error_json_no_connection)));
    	}
		Log.i("XXX","onPostExecute() end");
    }

}
