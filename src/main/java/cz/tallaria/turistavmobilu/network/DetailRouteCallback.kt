/*
 * Loads routes into a DetailContainer and then requests their ratings, keeping that second call in
 * the shared call list. Every outcome reports to DetailProcessor with a step code. DetailProcessor
 * either cancels all calls after a failure or delivers the container once it is complete.
 */
package cz.tallaria.turistavmobilu.network

import android.content.Context
import android.util.Log
import cz.tallaria.turistavmobilu.model.BodyRating
import cz.tallaria.turistavmobilu.model.DetailContainer
import cz.tallaria.turistavmobilu.model.RatingResponse
import cz.tallaria.turistavmobilu.model.RouteResponse
import cz.tallaria.turistavmobilu.tool.RatingUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DetailRouteCallback(
    private val calls: MutableList<Call<*>>,
    private val cont: DetailContainer,
    private val processor: DetailProcessor,
    private val context: Context
) : Callback<RouteResponse> {
    override fun onFailure(call: Call<RouteResponse>, t: Throwable) {
        cont.failures.add(t)
        processor.invoke(DetailProcessor.CASE_DETAIL_ROUTE)
    }

    override fun onResponse(call: Call<RouteResponse>, response: Response<RouteResponse>) {
        val responseBody = response.body()
        if (responseBody != null) {
            synchronized(cont) {
                cont.routes = responseBody.routes
            }
            Log.i("KONTEJNER", "cont.routes = " + responseBody.routes.size)
            // The processor is notified before ratings are requested, so it may judge the
            // container complete without route ratings.
            processor.invoke(DetailProcessor.SET_DETAIL_ROUTE)
            val client = TuristaClientObject.TURISTA_PHP_CLIENT
            val bodyRating: BodyRating =
                BodyRating(ClientCallHelper.key, RatingUtils.getDeviceId(context), "route", responseBody.routes.map { it.id })
            val ratingCall = client.getRatings(bodyRating)
            // Kept in calls so that DetailProcessor can cancel this request when any other part
            // fails.
            calls.add(ratingCall)
            ratingCall.enqueue(object : Callback<RatingResponse> {
                override fun onFailure(call: Call<RatingResponse>, t: Throwable) {
                    cont.failures.add(t)
                    processor.invoke(DetailProcessor.CASE_RATING_ROUTE)
                }

                override fun onResponse(
                    call: Call<RatingResponse>,
                    response: Response<RatingResponse>
                ) {
                    val responseBody = response.body()
                    if (responseBody != null) {
                        synchronized(cont) { cont.ratingsRoute = responseBody }
                    } else {
                        cont.failures.add(Throwable("Response body is null"))
                    }
                    // Invoked after both the stored ratings and a recorded failure, so the
                    // processor always re-checks.
                    processor.invoke(DetailProcessor.SET_RATING_ROUTE)
                }
            })
        }
        // This second body() read returns the same value. A null body is handled here rather than
        // in an else branch above.
        if (response.body() == null) {
            cont.failures.add(Throwable("Response body is null"))
            processor.invoke(DetailProcessor.SET_UNKNOW)
        }
    }
}
