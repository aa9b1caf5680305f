/*
 * Fetches the full banner list once and gives the parsed BannerDto objects to a listener. On
 * failure it passes an error Result instead: code 1 when there was no response, 10 when the JSON
 * is invalid or its result is not 0, and 20 when the response is incomplete. The network call runs
 * in doInBackground, and parsing and the listener call happen in onPostExecute.
 */
package cz.tallaria.turistavmobilu.task;

import android.content.Context;
import android.util.Log;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.dto.BannerDto;
import cz.tallaria.turistavmobilu.tool.HttpTool;
import cz.tallaria.turistavmobilu.tool.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AllBannersTask extends AbstractTask {

	private static final String TAG = "AllBannersTask";

	private final OnResultListener listener;
	private final Context context;

	public AllBannersTask(final Context context, final OnResultListener listener) {
		super();
		this.listener = listener;
		this.context = context;
	}

    @Override
	protected List<String> doInBackground(final Long... id) {

    	List<String> responseString = new ArrayList<String>();
    	Map<String, String> param = new HashMap<String, String>();

    	// The request is sent with an empty parameter map.
    	String jsnAllBanners = HttpTool.httpGet("https://admin.appadmin.example/json-api/banner", param);

    	// A null response makes the task return null instead of a list. onPostExecute then reports
    	// it as code 1.
    	if (jsnAllBanners != null) {
    		responseString.add(jsnAllBanners);

    		return responseString;
    	}

    	return null;
	}

    @Override
    protected void onPostExecute(List<String> resultString){

    	JSONObject jsnDataBanners = null;

    	if (resultString != null && !resultString.isEmpty()) {
    		try{
    			// Text that is not JSON leaves the object null, which leads to code 10 below.
    			jsnDataBanners = new JSONObject(resultString.get(0));
    		}
    		catch(JSONException e) {
    			Log.e(TAG, "Could not parse JSON response string!", e);
    		}
            catch(NullPointerException e) {
    			Log.e(TAG, "Could not parse JSON response string! Response is incomplete", e);
    			this.listener.onResultCrash(new Result(20, this.context.getString(R.string.error_json_not_complet)));
    			return;
            }

    		// getResult gives -1 when result is missing, so such a response also ends as code 10.
    		if (jsnDataBanners != null && getResult(jsnDataBanners).getResult() == 0) {
    			List<BannerDto> listResult = this.parseBanner(jsnDataBanners);

	        	this.listener.onResultAvailable(listResult);
    		}
    		else {
    			this.listener.onResultCrash(new Result(10, this.context.getString(R.string.error_json_invalid)));
    		}
    	}
    	else {
    		this.listener.onResultCrash(new Result(1, this.context.getString(R.string.error_json_no_connection)));
    	}
    }

}
