/*
 * One region read by Moshi; every field defaults to zero or empty, so the class can also be built
 * with no arguments.
 */
package cz.tallaria.turistavmobilu.model

import com.squareup.moshi.Json

data class Region(

    @Json(name = "id")
    val id: Int = 0,
    @Json(name = "name")
    val name: String = "",
    @Json(name = "description")
    val description: String = "",
    @Json(name = "lat")
    val lat: Double = 0.0,
    @Json(name = "lng")
    val lng: Double = 0.0
)
