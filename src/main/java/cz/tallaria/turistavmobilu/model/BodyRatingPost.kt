/*
 * Moshi JSON shape: key, device, type, one integer id and a Float rate value.
 */
package cz.tallaria.turistavmobilu.model

import com.squareup.moshi.Json

data class BodyRatingPost(
    @Json(name = "key") val key: String,
    @Json(name = "device") val device: String,
    @Json(name = "type") val type: String,
    @Json(name = "id") val id: Int,
    @Json(name = "rate") val rate: Float
)
