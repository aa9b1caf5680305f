/*
 * One rating as Moshi reads it: an id, a numeric rate and a rated string.
 */
package cz.tallaria.turistavmobilu.model

import com.squareup.moshi.Json

data class Rating (
    @Json(name = "id")
    val id: Int,
    @Json(name = "rate")
    val rate: Double,
    @Json(name = "rated")
    val rated: String
)
