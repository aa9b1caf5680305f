/*
 * Builds a PoiDetailDto for one point of interest by running four downloads in parallel: the POI
 * itself, its photo list, its ratings and its videos. Each download writes into its own slot of a
 * shared four-element array and counts down a latch. doInBackground waits on the latch, then
 * copies the slots in order into the result list. onPostExecute requires both the POI JSON and the
 * photo JSON to report result 0, takes the first parsed POI, attaches ratings and videos to it and
 * adds the photo URLs. Failures give codes 1, 20 or 10 as in the other tasks.
 */
package cz.tallaria.turistavmobilu.task;

import android.content.Context;
import android.util.Log;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.Rating;
import cz.tallaria.turistavmobilu.dto.PoiDetailDto;
import cz.tallaria.turistavmobilu.dto.PoiDto;
import cz.tallaria.turistavmobilu.tool.HttpTool;
import cz.tallaria.turistavmobilu.tool.HttpsUtils;
import cz.tallaria.turistavmobilu.tool.RatingUtils;
import cz.tallaria.turistavmobilu.tool.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task loading PoiDetail from server  and parsing them into {@link PoiDetailDto}.
 */
public class PoiDetailTask extends AbstractTask {
    private final static String TAG = "PoiDetailTask";
    private final OnResultListener listener;
    private final Context context;

    public PoiDetailTask(Context context, OnResultListener listener) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected List<String> doInBackground(final Long... params) {
        // Slot 0 holds the POI JSON, 1 the photo JSON, 2 the ratings JSON and 3 the videos JSON,
        // and onPostExecute reads the list by these indexes.
        final String[] resultsArr = new String[4];

        // The count equals the number of submitted downloads, so await returns once all four have
        // counted down.
        final CountDownLatch finishedSignal = new CountDownLatch(4);

        // One thread per download lets all four requests run at the same time.
        ExecutorService threadPool = Executors.newFixedThreadPool(4);

        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("poiId", params[0].toString());
                String poiResult = HttpTool.httpGet("http://backend.example/json-api/poi", map);

                synchronized (resultsArr) {
                    resultsArr[0] = poiResult;
                }
                finishedSignal.countDown();
            }
        });

        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", params[0].toString());
                map.put("type", "poi");
                String photoResult = HttpTool.httpGet("http://backend.example/json-api/photo", map);
                if (photoResult != null) {
                    photoResult = photoResult.replace("http://backend.example", "https://media.example");
                }
                synchronized (resultsArr) {
                    resultsArr[1] = photoResult;
                }
                finishedSignal.countDown();
            }
        });

        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                String ratingsResult = RatingUtils.downloadRatingsJson(context, RatingUtils.getDeviceId(context), HttpsUtils.Type.poi, new Long[]{params[0]});
                synchronized (resultsArr) {
                    resultsArr[2] = ratingsResult;
                }
                finishedSignal.countDown();
            }
        });
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                String result = HttpsUtils.downloadVideosJson(context, HttpsUtils.Type.poi, new Long[]{params[0]});
                synchronized (resultsArr) {
                    resultsArr[3] = result;
                }
                finishedSignal.countDown();
            }
        });

        try {
            // After 40 seconds the wait ends even if some downloads are still running, and their
            // slots may stay null in the returned list. An interrupt only logs the exception and
            // carries on the same way.
            finishedSignal.await(40, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // shutdown lets unfinished downloads run to completion but accepts no new work, and
        // anything they write after the copy below never reaches the result list.
        threadPool.shutdown();

        List<String> results = new ArrayList<String>();
        for (int i = 0; i < resultsArr.length; i++) {
            results.add(resultsArr[i]);
        }

        return results;
    }

    @Override
    protected void onPostExecute(List<String> results) {
        if (results == null || results.isEmpty()) {
            listener.onResultCrash(new Result(1, context.getString(R.string.error_json_no_connection)));
        } else {
            JSONObject jsonPoi = null;
            JSONObject jsonPhotos = null;
            try {
                jsonPoi = new JSONObject(results.get(0));
                jsonPhotos = new JSONObject(results.get(1));
            } catch (JSONException e) {
                Log.e(TAG, "Could not parse JSON response string!", e);
            } catch (NullPointerException e) {
                Log.e(TAG, "Could not parse JSON response string! Response is incomplete", e);
                listener.onResultCrash(new Result(20, context.getString(R.string.error_json_not_complet)));
                return;
            }
            // Photos are checked before the POI, and either one having a non-zero result, or being
            // left null by a JSONException, reports code 10.
            if (jsonPoi == null || jsonPhotos == null || getResult(jsonPhotos).getResult() != 0 || getResult(jsonPoi).getResult() != 0) {
                listener.onResultCrash(new Result(10, context.getString(R.string.error_json_invalid)));
            } else {
                PoiDetailDto detail = new PoiDetailDto();
                List<PoiDto> dtos = parse(jsonPoi, "pois", PoiDto.class);
                // Only the first POI in the pois array is used.
                PoiDto poiDto = dtos.get(0);


                Log.d(TAG, poiDto.getName());
                List<String> photoUrls = parsePhotos(jsonPhotos);
                detail.setPoi(poiDto);
                HashMap<Long, Rating> ratings = RatingUtils.parseRatings(results.get(2));
                RatingUtils.setRating(ratings, poiDto);
                detail.getPoi().setVideos(HttpsUtils.parseVideos(results.get(3)));

                detail.setPhotoUrls(photoUrls);

                listener.onResultAvailable(detail);
            }
        }
    }
}
