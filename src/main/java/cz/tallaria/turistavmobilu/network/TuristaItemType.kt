/*
 * Lists the kinds of items the app shows and maps each one to a request parameter name, to the
 * Retrofit calls that fetch its routes and points of interest, and to the description held in a
 * DetailViewModel. Every route and POI call goes through TURISTA_JAVA_CLIENT.
 */
package cz.tallaria.turistavmobilu.network

import cz.tallaria.turistavmobilu.DetailViewModel
import cz.tallaria.turistavmobilu.model.PoiResponse
import cz.tallaria.turistavmobilu.model.RouteResponse

import retrofit2.Call

enum class TuristaItemType {
    CITY,
    ROUTE,
    POI,
    REGION,
    PHOTO,
    ;

    /**
     * Since the when is exhaustive, adding a constant forces a new branch here.
     */
    val paramName: String
        get() =
            when (this) {
                CITY -> "city"
                ROUTE -> "route"
                POI -> "poi"
                PHOTO -> "photo"
                REGION -> "region"
            }

    /**
     * Returns an unexecuted Call that the caller must execute or enqueue. It is null for POI and
     * REGION, while PHOTO throws, so callers must keep PHOTO away from this.
     */
    fun getRouteCall(id: Int): Call<RouteResponse>? =
        when (this) {
            CITY -> TuristaClientObject.TURISTA_JAVA_CLIENT.getRoutesForCity(id)
            ROUTE -> TuristaClientObject.TURISTA_JAVA_CLIENT.getRoute(id)
            POI -> null
            REGION -> null
            PHOTO -> throw Exception("Unsupported call")
        }

    fun getPoiCall(id: Int): Call<PoiResponse>? =
        when (this) {
            ROUTE -> null
            REGION -> null
            CITY -> TuristaClientObject.TURISTA_JAVA_CLIENT.getPoisForCity(id)
            POI -> TuristaClientObject.TURISTA_JAVA_CLIENT.getPoi(id)

            PHOTO -> throw Exception("Unsupported call")
        }

    /**
     * For ROUTE the text comes from the first route only, and an empty or null list yields null.
     */
    fun getDescription(model: DetailViewModel): String? =
        when (this) {
            CITY -> model.city?.description
            POI -> model.poi?.description
            ROUTE -> model.routes?.firstOrNull()?.description
            REGION -> model.region?.description
            PHOTO -> null
        }
}
