/*
 * Moshi model of a search reply; absent keys default to 0 and an empty list.
 */
package cz.tallaria.turistavmobilu.model

import com.squareup.moshi.Json

data class FulltextResponse(
    @Json(name = "result")
    val result: Int = 0,
    @Json(name = "search")
    val search: List<Search> = listOf()
)
