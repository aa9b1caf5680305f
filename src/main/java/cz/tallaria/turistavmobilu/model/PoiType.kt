/*
 * Moshi-decoded id and name; absent keys decode as 0 and an empty string.
 */
package cz.tallaria.turistavmobilu.model

import com.squareup.moshi.Json

data class PoiType(
    @Json(name = "id")
    val id: Int = 0,
    @Json(name = "name")
    val name: String = ""
)
