/*
 * Moshi JSON shape: key, type and integer id list, without device.
 */
package cz.tallaria.turistavmobilu.model

import com.squareup.moshi.Json

data class BodyVideo(
    @Json(name = "key") val key: String,
    @Json(name = "type") val type: String,
    @Json(name = "id") val id: List<Int>
)
