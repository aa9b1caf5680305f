/*
 * Holds one video entry that Moshi reads from JSON. The id and url list are required and the other
 * fields may be null. distance is a mutable var defaulting to null, so it can be set after
 * parsing.
 */
package cz.tallaria.turistavmobilu.model

import com.squareup.moshi.Json

data class Video(
    @Json(name = "id")
    val id: Int,
    @Json(name = "regionId")
    val regionId: Int? = null,
    @Json(name = "type")
    val type: String? = null,
    @Json(name = "url")
    val url: List<String>,
    @Json(name = "lat")
    val lat: Double?,
    @Json(name = "lng")
    val lng: Double?,
    @Json(name = "cityId")
    val cityId: Int?,
    @Json(name = "name")
    val name: String?,
    @Json(name = "length")
    val length: Int?,
    @Json(name = "top")
    val top: Boolean?,
    var distance: Float? = null
)
