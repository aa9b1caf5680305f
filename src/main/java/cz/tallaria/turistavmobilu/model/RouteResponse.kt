package cz.tallaria.turistavmobilu.model

import com.squareup.moshi.Json

/**
 * A missing routes key decodes as an empty list.
 */
data class RouteResponse(
    @Json(name = "routes")
    val routes: List<Route> = listOf()
)
