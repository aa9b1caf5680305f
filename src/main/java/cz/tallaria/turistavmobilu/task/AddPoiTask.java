/*
 * Uploads a point-of-interest form in the background and turns the server's upload envelope into a
 * Result: 0 for success, 1 otherwise. doInBackground builds that Result. onPostExecute then sends
 * it to onResultAvailable for code 0 or to onResultCrash for any other code. It calls neither when
 * no listener was given.
 */
package cz.tallaria.turistavmobilu.task;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import cz.tallaria.turistavmobilu.dto.PoiForm;
import cz.tallaria.turistavmobilu.json.JsonUploadEnvelope;
import cz.tallaria.turistavmobilu.tool.HttpTool;
import cz.tallaria.turistavmobilu.tool.Result;

public class AddPoiTask extends AsyncTask<Void, Void, Result> {

    private static final String TAG = "AddPoiTask";

    PoiForm form;
    OnUploadListener listener;

    public AddPoiTask(PoiForm form, OnUploadListener listener) {
        super();
        this.form = form;
        this.listener = listener;
    }

    @Override
    protected Result doInBackground(Void... voids) {
        // Executed by background thread; must not modify the UI
        String response = HttpTool.uploadPoi("https://admin.appadmin.example/json-api/addPoi", this.form);
        GsonBuilder gsonBuilder = new GsonBuilder();
        // This pattern applies to any date fields of the envelope.
        gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        Gson gson = gsonBuilder.create();
        JsonUploadEnvelope envelope = null;
        try {
            envelope = gson.fromJson(response, JsonUploadEnvelope.class);
        } catch (JsonParseException e) {
            Log.e(TAG, "Could not parse the upload response!", e);
        }

        // The envelope is null when the response is null, empty or not JSON. In that case the
        // fixed fallback message below is used.
        if(envelope != null && envelope.getCode() == 0) {
            // Only an envelope code of exactly 0 counts as success. For example, code 2 from the
            // server becomes Result 1 with the server's message.
            return new Result(0, envelope.getMessage());
        }
        else if(envelope != null) {
            return new Result(1, envelope.getMessage());
        }

        return new Result(1, "Bod zájmu se nepodařilo nahrát");
    }

    @Override
    protected void onPostExecute(Result result) {
        if (listener != null) {
            // A null result also counts as a failure, so the listener gets null in that case.
            if (result == null || result.getResult().intValue() != 0) {
                listener.onResultCrash(result);
            } else {
                listener.onResultAvailable(result);
            }
        }
    }
}
