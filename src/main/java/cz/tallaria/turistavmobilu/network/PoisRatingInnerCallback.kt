/*
 * Second stage of the POI-with-ratings flow: it receives the ratings for the POIs kept from the
 * first response and hands the listener the merged list, always with an empty video list. Errors
 * go through the outer callback's context and listener, so both stages report to the same
 * listener.
 */
package cz.tallaria.turistavmobilu.network

import cz.tallaria.turistavmobilu.model.ClassConverter
import cz.tallaria.turistavmobilu.model.PoiResponse
import cz.tallaria.turistavmobilu.model.RatingResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PoisRatingInnerCallback(
    val pois: PoiResponse,
    val outer: PoisWithRatingCallback
) : Callback<RatingResponse> {
    override fun onFailure(call: Call<RatingResponse>, t: Throwable) {
        ClientCallHelper.onError(outer.context, outer.listener, t)
    }

    override fun onResponse(
        call: Call<RatingResponse>,
        response: Response<RatingResponse>
    ) {
        val body = response.body()
        // The POIs captured from the first response are combined here with the ratings from this
        // one; a null body is reported with an explicit Throwable.
        if (body != null) outer.listener.onResultAvailable(
            ClassConverter.poiListWithRatingsAndVideos(
                pois.pois,
                body.ratings,
                listOf()
            )
        )
        else ClientCallHelper.onError(outer.context, outer.listener, Throwable("Response body is null"))
    }
}
