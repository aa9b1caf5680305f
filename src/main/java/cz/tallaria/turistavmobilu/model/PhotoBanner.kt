/*
 * Moshi model of a banner tied to region ids or to a lat/lng point with a radius; every field has
 * a default, so sparse JSON still decodes.
 */
package cz.tallaria.turistavmobilu.model

import com.squareup.moshi.Json

data class PhotoBanner(
    @Json(name = "id")
    val id: Int = 0,
    @Json(name = "type")
    val type: String = "",
    @Json(name = "url")
    val url: String = "",
    @Json(name = "regionId")
    val regionId: Int = 0,
    @Json(name = "regionOnly")
    val regionOnly: Boolean = false,
    @Json(name = "regionIds")
    val regionIds: List<Long>? = listOf(),
    @Json(name = "lat")
    val lat: Double = 0.0,
    @Json(name = "lng")
    val lng: Double = 0.0,
    @Json(name = "action")
    val action: Action = Action(),
    @Json(name = "radius")
    val radius: Double = 0.0
)
