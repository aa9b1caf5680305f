/*
 * Moshi JSON wrapper pairing an integer result with a City list.
 */
package cz.tallaria.turistavmobilu.model

import com.squareup.moshi.Json

data class CityResponse(
    @Json(name = "result") val result: Int = 0,
    @Json(name = "cities") val cities: List<City> = emptyList()
)
