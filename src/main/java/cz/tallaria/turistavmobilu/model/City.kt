/*
 * Moshi JSON model of a city; every property has a default, so instances can be built from any
 * subset of named arguments.
 */
package cz.tallaria.turistavmobilu.model

import com.squareup.moshi.Json

data class City(
    @Json(name = "id") val id: Int = 0,
    @Json(name = "description") val description: String = "",
    @Json(name = "name") val name: String = "",
    @Json(name = "realCity") val realCity: Boolean = false,
    @Json(name = "region") val region: String = "",
    @Json(name = "action") val action: String = "",
    @Json(name = "lat") val lat: Double = 0.0,
    @Json(name = "lng") val lng: Double = 0.0
)
