/*
 * First stage of the nearby-routes flow: it stores the routes in the shared NearRoutesContainer,
 * then requests ratings for those route ids. The ratings call is registered in calls so that
 * NearRoutesProcess can cancel it. Failures from either stage are collected in cont.failures
 * rather than reported directly. Each failure path and the end of the ratings stage call
 * process.process(), which decides whether to report an error, keep waiting, or deliver the merged
 * result.
 */
package cz.tallaria.turistavmobilu.network

import android.content.Context
import cz.tallaria.turistavmobilu.model.BodyRating
import cz.tallaria.turistavmobilu.model.NearRoutesContainer
import cz.tallaria.turistavmobilu.model.RatingResponse
import cz.tallaria.turistavmobilu.model.RouteResponse
import cz.tallaria.turistavmobilu.tool.RatingUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NearRoutesCallback(
    val cont: NearRoutesContainer,
    val process: NearRoutesProcess,
    val context: Context,
    val calls: MutableList<Call<*>>
): Callback<RouteResponse> {
    override fun onFailure(call: Call<RouteResponse>, t: Throwable) {
        // The failure is recorded first, so that process() finds a non-empty list and reports
        // once.
        cont.failures.add(t)
        process.process()
    }

    override fun onResponse(call: Call<RouteResponse>, response: Response<RouteResponse>) {
        val body = response.body()
        if (body != null) {
            // Locks on cont, the same lock process() holds, so routes are never read while they
            // are being written.
            synchronized(cont) {
                // A successful route response does not call process() itself; the next check
                // happens when the ratings call completes.
                cont.routes = response.body()?.routes ?: listOf()
            }
            val key = ClientCallHelper.key
            val deviceId = RatingUtils.getDeviceId(context)
            // The ratings request is built from the ids of the returned routes; an empty routes
            // list still sends a request with no ids.
            val itemIds = body.routes.map { it.id }
            val bodyRating = BodyRating(key, deviceId, "route", itemIds)
            val ratingCall = TuristaClientObject.TURISTA_PHP_CLIENT.getRatings(bodyRating)
            // Added before enqueue, so a failure reported elsewhere can cancel this call through
            // the shared list.
            calls.add(ratingCall)
            ratingCall.enqueue(object : Callback<RatingResponse> {
                override fun onFailure(call: Call<RatingResponse>, t: Throwable) {
                    cont.failures.add(t)
                    process.process()
                }

                override fun onResponse(call: Call<RatingResponse>, response: Response<RatingResponse>) {
                    val ratingResBody = response.body()
                    if (ratingResBody != null ) synchronized(cont) {
                        cont.ratings = ratingResBody
                    } else cont.failures.add(Throwable("Response body is null"))
                    process.process()
                }
            })
        } else {
            cont.failures.add(Exception("Response body is null"))
            process.process()
        }
    }
}
