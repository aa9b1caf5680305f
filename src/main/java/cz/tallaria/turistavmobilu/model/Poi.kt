package cz.tallaria.turistavmobilu.model

import com.squareup.moshi.Json

/**
 * Absent keys take these defaults; banner and source may be null.
 */
data class Poi(
    @Json(name = "id")
    val id: Int = 0,
    @Json(name = "description")
    val description: String = "",
    @Json(name = "lat")
    val lat: Double = 0.0,
    @Json(name = "lng")
    val lng: Double = 0.0,
    @Json(name = "name")
    val name: String = "",
    @Json(name = "banner")
    val banner: String? = null,
    @Json(name = "typeId")
    val typeId: Int = 0,
    @Json(name = "cityId")
    val cityId: Int = 0,
    @Json(name = "bannerCards")
    val bannerCards: List<Int> = listOf(),
    @Json(name = "distance")
    val distance: Double = 0.0,
    @Json(name = "source")
    val source: String? = null,
    @Json(name = "actions")
    val actions: List<Action> = listOf()
)
