package cz.tallaria.turistavmobilu.model

import com.squareup.moshi.Json

/**
 * One region, town or other search entry. A missing photo reads as an empty string.
 */
data class Search(
    @Json(name = "id")
    val id: Int = 0,
    @Json(name = "name")
    val name: String = "",
    @Json(name = "type")
    val type: String = "",
    @Json(name = "itemTypeId")
    val itemTypeId: Int = 0,
    @Json(name = "regionId")
    val regionId: Int = 0,
    @Json(name = "lat")
    val lat: Double = 0.0,
    @Json(name = "lng")
    val lng: Double = 0.0,
    @Json(name = "photo")
    val photo: String = ""
)
