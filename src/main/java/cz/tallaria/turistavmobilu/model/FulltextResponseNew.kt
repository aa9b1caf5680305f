/*
 * Same shape as FulltextResponse, but its search entries decode as PhotoSearchFulltext.
 */
package cz.tallaria.turistavmobilu.model

import com.squareup.moshi.Json

data class FulltextResponseNew(
    @Json(name = "result")
    val result: Int = 0,
    @Json(name = "search")
    val search: List<PhotoSearchFulltext> = listOf()
)
