package cz.tallaria.turistavmobilu.model

import com.squareup.moshi.Json

/**
 * All fields are required.
 */
data class VisitedResponse(
    @Json(name = "type")
    val type: String,
    @Json(name = "visited")
    val visited: List<Int>,
    @Json(name = "error")
    val error: Boolean,
    @Json(name = "status")
    val status: Int
)
