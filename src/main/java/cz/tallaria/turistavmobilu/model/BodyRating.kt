/*
 * Moshi JSON shape: key, device, type and a list of integer ids.
 */
package cz.tallaria.turistavmobilu.model

import com.squareup.moshi.Json

data class BodyRating(
    @Json(name = "key") val key: String,
    @Json(name = "device") val device: String,
    @Json(name = "type") val type: String,
    @Json(name = "id") val id: List<Int>
)
