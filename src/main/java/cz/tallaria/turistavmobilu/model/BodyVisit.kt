/*
 * Moshi JSON shape holding only key, device and type strings.
 */
package cz.tallaria.turistavmobilu.model

import com.squareup.moshi.Json

data class BodyVisit(
    @Json(name = "key") val key: String,
    @Json(name = "device") val device: String,
    @Json(name = "type") val type: String
)
