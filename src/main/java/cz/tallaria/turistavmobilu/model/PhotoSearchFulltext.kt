package cz.tallaria.turistavmobilu.model

import com.squareup.moshi.Json

/**
 * A full-text hit; url is the banner's address, empty when the hit has none. action is null
 * unless the hit is a dated banner.
 */
data class PhotoSearchFulltext(
    @Json(name = "id")
    val id: Int = 0,
    @Json(name = "name")
    val name: String = "",
    @Json(name = "type")
    val type: String = "",
    @Json(name = "itemTypeId")
    val itemTypeId: Int = 0,
    @Json(name = "lat")
    val lat: Double = 0.0,
    @Json(name = "lng")
    val lng: Double = 0.0,
    @Json(name = "photo")
    val photo: String = "",
    @Json(name = "url")
    val url: String = "",
    @Json(name = "action")
    val action: Action? = null
)
