package cz.tallaria.turistavmobilu.model

import com.squareup.moshi.Json

/**
 * A missing pois key decodes as an empty list.
 */
data class PoiResponse(
    @Json(name = "pois")
    val pois: List<Poi> = listOf()
)
