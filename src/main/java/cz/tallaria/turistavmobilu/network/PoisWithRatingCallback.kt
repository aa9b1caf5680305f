/*
 * First stage of loading POIs with ratings: for a POI response it requests ratings for every
 * returned POI id. It passes both the POI list and itself to PoisRatingInnerCallback, which
 * produces the final result. The rating call is enqueued directly, with no shared container or
 * cancel list. Errors in either stage go straight to ClientCallHelper.onError.
 */
package cz.tallaria.turistavmobilu.network

import android.content.Context
import cz.tallaria.turistavmobilu.model.BodyRating
import cz.tallaria.turistavmobilu.model.PoiResponse
import cz.tallaria.turistavmobilu.task.OnResultListener
import cz.tallaria.turistavmobilu.tool.RatingUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PoisWithRatingCallback(
    val context: Context,
    val listener: OnResultListener
) : Callback<PoiResponse> {
    override fun onFailure(call: Call<PoiResponse>, t: Throwable) {
        ClientCallHelper.onError(context, listener, t)
    }

    override fun onResponse(
        call: Call<PoiResponse>,
        response: Response<PoiResponse>
    ) {
        val body = response.body()
        if (body != null) {
            val key = ClientCallHelper.key
            val deviceID = RatingUtils.getDeviceId(context)
            val itemIds = body.pois.map { it.id }
            // Uses the same BodyRating shape as the route flow, with item type "poi" instead of
            // "route".
            val bodyRating = BodyRating(key, deviceID, "poi", itemIds)
            TuristaClientObject.TURISTA_PHP_CLIENT.getRatings(bodyRating)
                .enqueue(PoisRatingInnerCallback(body, this))
        } else ClientCallHelper.onError(context, listener, Throwable("Response body is null"))
    }
}
