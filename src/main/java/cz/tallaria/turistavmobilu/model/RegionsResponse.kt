/*
 * Pairs a result code with a list of regions, both defaulting to zero or empty.
 */
package cz.tallaria.turistavmobilu.model

import com.squareup.moshi.Json

data class RegionsResponse(
    @Json(name = "result")
    val result: Int = 0,
    @Json(name = "regions")
    val regions: List<Region> = listOf()
)
