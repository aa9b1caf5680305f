package cz.tallaria.turistavmobilu.model

import com.squareup.moshi.Json

/**
 * Property tyoe reads the JSON key "type"; all fields are required.
 */
data class VisitedResponse(
    @Json(name = "type")
    val tyoe: String,
    @Json(name = "visited")
    val visited: List<Int>,
    @Json(name = "error")
    val error: Boolean,
    @Json(name = "status")
    val status: Int
)
