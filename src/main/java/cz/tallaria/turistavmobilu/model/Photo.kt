/*
 * Moshi model of one photo URL, empty when the JSON omits it.
 */
package cz.tallaria.turistavmobilu.model

import com.squareup.moshi.Json

data class Photo(
    @Json(name = "url")
    val url: String = ""
)
