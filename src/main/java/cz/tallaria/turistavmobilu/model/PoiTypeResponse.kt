/*
 * Moshi maps this reply to a result code and a list of POI types, each with a default.
 */
package cz.tallaria.turistavmobilu.model

import com.squareup.moshi.Json

data class PoiTypeResponse(
    @Json(name = "result")
    val result: Int = 0,
    @Json(name = "poiTypes")
    val poiTypes: List<PoiType> = listOf()
)
