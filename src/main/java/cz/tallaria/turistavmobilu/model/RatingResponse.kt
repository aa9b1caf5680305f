/*
 * A ratings reply read by Moshi; ratings is nullable, unlike the other fields.
 */
package cz.tallaria.turistavmobilu.model

import com.squareup.moshi.Json

data class RatingResponse(
    @Json(name = "ban")
    val ban : Boolean,
    @Json(name = "type")
    val type : String,
    @Json(name = "ratings")
    val ratings: List<Rating>?,
    @Json(name = "error")
    val error : Boolean,
    @Json(name = "status")
    val status: Int
)
