package cz.tallaria.turistavmobilu.model

import com.squareup.moshi.Json

/**
 * A missing search key decodes as an empty list.
 */
data class SearchResponse(
    @Json(name = "search")
    val search: List<Search> = listOf()
)
