/*
 * Handles the POI response for a detail view, and for POI and CITY items starts more requests from
 * it: one for ratings of the returned POIs, and one for the routes of the first POI's city, whose
 * success then starts a request for route ratings. Each result is written into the shared
 * DetailContainer under its lock, and each failure is appended to container.failures. Every
 * outcome reports its own code to the DetailProcessor. Each request started here is appended to
 * the calls list passed in before it is enqueued.
 */
package cz.tallaria.turistavmobilu.network

import android.content.Context
import android.util.Log
import cz.tallaria.turistavmobilu.model.BodyRating
import cz.tallaria.turistavmobilu.model.DetailContainer
import cz.tallaria.turistavmobilu.model.PoiResponse
import cz.tallaria.turistavmobilu.model.RatingResponse
import cz.tallaria.turistavmobilu.model.RouteResponse
import cz.tallaria.turistavmobilu.tool.RatingUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * itemType decides whether ratings and routes are requested at all, context is used only to read
 * the device id for rating requests, and calls receives each chained request as it starts.
 */
class PoiCallback(private val container: DetailContainer, private val process: DetailProcessor,
                  private val itemType: TuristaItemType,
                  private val context: Context,
                  private val calls: MutableList<Call<*>>) : Callback<PoiResponse?> {
    /**
     * Only the POI request itself failed here, so no chained request starts and only 13 is
     * reported, the same code that a null body reports at the end of onResponse.
     */
    override fun onFailure(call: Call<PoiResponse?>, t: Throwable) {
        container.failures.add(t)
        process(13)
    }

    /**
     * A null body is recorded as a failure and reported; only a non-null body reaches the
     * branches below.
     */
    override fun onResponse(call: Call<PoiResponse?>, response: Response<PoiResponse?>) {
        response.body()?.let {
            synchronized(container) {
                container.pois = it.pois
            }
            // Hodnoceni zobrazujeme pouze u Poi a City
            if ((itemType != TuristaItemType.POI) && (itemType != TuristaItemType.CITY)) {
                // For other item types ratingsPoi gets an empty RatingResponse with status 0 and
                // no ratings, no routes or ratings are requested, and 100 is reported.
                container.ratingsPoi = RatingResponse(
                    ban = false,
                    type = "",
                    ratings = emptyList(),
                    error = false,
                    status = 0
                )
                process(100)
            } else {
                // An empty POI list starts neither chained request, and the else branch below
                // writes empty results into the container instead.
                if (it.pois.isNotEmpty()) {
                    // One rating request covers every returned POI: for example, POIs with ids 5
                    // and 9 send type "poi" with id = [5, 9], along with ClientCallHelper.key and
                    // this device's id.
                    val body = BodyRating(
                        key = ClientCallHelper.key,
                        device = RatingUtils.getDeviceId(context),
                        type = "poi",
                        id = it.pois.map { poi -> poi.id })
                    val ratingCall = TuristaClientObject.TURISTA_PHP_CLIENT.getRatings(body)
                    // The call is added before enqueue, so the list holds it for the whole time it
                    // is in flight.
                    calls.add(ratingCall)
                    ratingCall.enqueue(object : Callback<RatingResponse?> {
                        override fun onFailure(call: Call<RatingResponse?>, t: Throwable) {
                            container.failures.add(t)
                            // A rating failure reports 14, while any rating response reports 15,
                            // whether the ratings were stored or a null body was recorded.
                            process(14)
                        }

                        override fun onResponse(
                            call: Call<RatingResponse?>,
                            response: Response<RatingResponse?>
                        ) {
                            response.body()?.let {
                                synchronized(container) {
                                    container.ratingsPoi = it
                                }
                                Log.i("KONTEJNER", "cont.ratingsPoi = ${it}")
                            } ?: container.failures.add(Throwable("Response body is null"))
                            process(15)
                        }
                    })
                    // chceme city_id z prvni POI
                    it.pois.firstOrNull()?.let { poi ->
                        val callRoutes = TuristaClientObject.TURISTA_JAVA_CLIENT.getRoutesForCity(poi.cityId)
                        calls.add(callRoutes)
                        callRoutes.enqueue(object : Callback<RouteResponse?> {
                            override fun onFailure(call: Call<RouteResponse?>, t: Throwable) {
                                container.failures.add(t)
                                // Two codes, 16 and 17, are reported here, and no route rating
                                // request is started after a failed route lookup.
                                process(16)
                                process(17)
                            }

                            override fun onResponse(
                                call: Call<RouteResponse?>,
                                response: Response<RouteResponse?>
                            ) {
                                response.body()?.let {
                                    synchronized(container) {
                                        container.routes = it.routes
                                    }
                                    Log.i("KONTEJNER", "cont.routes = ${it.routes.size}")
                                    // Route ratings are requested only after the routes arrive,
                                    // using their ids. An empty route list still sends a request,
                                    // with an empty id list.
                                    val bodyRoute = BodyRating(
                                        key = ClientCallHelper.key,
                                        device = RatingUtils.getDeviceId(context),
                                        type = "route",
                                        id = it.routes.map { route -> route.id })
                                    val callRoute =
                                        TuristaClientObject.TURISTA_PHP_CLIENT.getRatings(bodyRoute)
                                    calls.add(callRoute)
                                    callRoute.enqueue(object : Callback<RatingResponse?> {
                                        override fun onFailure(
                                            call: Call<RatingResponse?>,
                                            t: Throwable
                                        ) {
                                            container.failures.add(t)
                                            // A failed route rating request reports 18, while any
                                            // response reports 20, whether the ratings were stored
                                            // or a null body was recorded.
                                            process(18)
                                        }

                                        override fun onResponse(
                                            call: Call<RatingResponse?>,
                                            response: Response<RatingResponse?>
                                        ) {
                                            response.body()?.let {
                                                synchronized(container) {
                                                    container.ratingsRoute = it
                                                }
                                            } ?: container.failures.add(
                                                Throwable("Response body is null")
                                            )
                                            process(20)
                                        }
                                    })
                                } ?: run {
                                    // A null route body reports 21 and starts no route rating
                                    // request, so this callback leaves ratingsRoute unchanged.
                                    container.failures.add(Throwable("Response body is null"))
                                    process(21)
                                }
                            }
                        })
                    }
                } else {
                    // ratingsPoi always gets an empty response here, but only POI items also get
                    // an empty route list and empty route ratings. CITY items leave routes and
                    // ratingsRoute as they were, and 22 is reported while the container lock is
                    // still held.
                    synchronized(container) {
                        container.ratingsPoi = RatingResponse(
                            ban = false,
                            type = "",
                            ratings = emptyList(),
                            error = false,
                            status = 0
                        )
                        if (itemType == TuristaItemType.POI) {
                            container.routes = emptyList()
                            container.ratingsRoute = RatingResponse(
                                ban = false,
                                type = "",
                                ratings = emptyList(),
                                error = false,
                                status = 0
                            )
                        }
                        process(22)
                    }
                }
            }
        }
        // This check sits after the let block, so a null body reports 13, the same code as a
        // transport failure.
        if (response.body() == null) {
            container.failures.add(Throwable("Response body is null"))
            process(13)
        }
    }
}
