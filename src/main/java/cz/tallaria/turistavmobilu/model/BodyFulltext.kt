/*
 * Moshi JSON shape pairing a key with one string value.
 */
package cz.tallaria.turistavmobilu.model

import com.squareup.moshi.Json

data class BodyFulltext(
    @Json(name = "key") val key: String,
    @Json(name = "string") val string: String
)
