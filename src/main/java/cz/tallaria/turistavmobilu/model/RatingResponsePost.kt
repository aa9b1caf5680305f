/*
 * The same reply shape as RatingResponse, except that the JSON key ratings maps to a single
 * non-null Rating.
 */
package cz.tallaria.turistavmobilu.model

import com.squareup.moshi.Json

data class RatingResponsePost(
    @Json(name = "ban")
    val ban : Boolean,
    @Json(name = "type")
    val type : String,
    @Json(name = "ratings")
    val rating: Rating,
    @Json(name = "error")
    val error : Boolean,
    @Json(name = "status")
    val status: Int
)
