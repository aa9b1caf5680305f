package cz.tallaria.turistavmobilu.model

import com.squareup.moshi.Json

/**
 * The JSON key "lenght" keeps its spelling. Banner, photo, GPX and graph URLs may be null.
 */
data class Route(
    @Json(name = "id")
    val id: Int = 0,
    @Json(name = "name")
    val name: String = "",
    @Json(name = "description")
    val description: String = "",
    @Json(name = "banner")
    val banner: String? = null,
    @Json(name = "difficulty")
    val difficulty: String = "",
    @Json(name = "distance")
    val distance: Double = 0.0,
    @Json(name = "firstLat")
    val firstLat: Double = 0.0,
    @Json(name = "firstLng")
    val firstLng: Double = 0.0,
    @Json(name = "firstPhoto")
    val firstPhoto: String? = null,
    @Json(name = "gpx")
    val gpx: String? = null,
    @Json(name = "graph")
    val graph: String? = null,
    @Json(name = "lenght")
    val lenght: Double = 0.0,
    @Json(name = "tip")
    val tip: Boolean = false,
    @Json(name = "typeId")
    val typeId: Int = 0
)
