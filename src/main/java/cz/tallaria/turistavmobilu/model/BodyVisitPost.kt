/*
 * Moshi JSON shape: key, device and type strings plus one integer id.
 */
package cz.tallaria.turistavmobilu.model

import com.squareup.moshi.Json

data class BodyVisitPost(
    @Json(name = "key") val key: String,
    @Json(name = "device") val device: String,
    @Json(name = "type") val type: String,
    @Json(name = "id") val id: Int
)
