/*
 * Reports a visit to an item to the server in the background, identified by the item type, its id
 * and this device's id, and passes the parsed reply to the listener. type and id are set through
 * setNeeded before execute, because the Long parameters of doInBackground are not read.
 */
package cz.tallaria.turistavmobilu.task;

import android.content.Context;
import android.util.Log;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.tool.HttpsUtils;
import cz.tallaria.turistavmobilu.tool.RatingUtils;
import cz.tallaria.turistavmobilu.tool.Result;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a visit record to the server
 * 
 * 
 */
public class SendVisitTask extends AbstractTask {

	private static final String TAG = "SendVisitTask";

	private final OnResultListener listener;
	private final Context context;

	private HttpsUtils.Type type;
	private long id;

	/**
	 * Must be called before execute. Otherwise the fields keep their defaults, a null type and id
	 * 0.
	 */
	public void setNeeded(HttpsUtils.Type type, long id) {
		this.type = type;
		this.id = id;
	}

	/**
	 * Constructor
	 * 
	 * @param listener
	 *            callback listener
	 */
	public SendVisitTask(Context context, final OnResultListener listener) {
		super();
		this.listener = listener;
		this.context = context;
	}

	@Override
	protected List<String> doInBackground(Long... params) {
		List<String> results = new ArrayList<String>();

		// The device id comes from RatingUtils, the same source the rating requests use.
		results.add(HttpsUtils.uploadVisitJson(context, type, RatingUtils.getDeviceId(context), id));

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
		// A null reply goes to the NullPointerException branch and gives error 20. Malformed JSON
		// leaves json null and gives error 10.
		try {
			json = new JSONObject(result.get(0));
		} catch (JSONException e) {
			Log.e(TAG, "Could not parse JSON response string!", e);
		} catch (NullPointerException npe) {
			Log.e(TAG, "Could not parse JSON response string! Response is incomplete", npe);
			listener.onResultCrash(new Result(20, context
					.getString(R.string.error_json_not_complet)));
			return;
		}

		if (json == null) {
			listener.onResultCrash(new Result(10, context
					.getString(R.string.error_json_invalid)));
			return;
		}

		// The reply is read with the same parser as rating replies, and the JSON object above
		// serves only as a validity check.
		listener.onResultAvailable(RatingUtils.parseRate(result.get(0)));
	}
}
