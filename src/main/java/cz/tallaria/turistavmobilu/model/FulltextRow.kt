/*
 * Plain row for one fulltext result, carrying display data and coordinates.
 */
package cz.tallaria.turistavmobilu.model

data class FulltextRow(
    val id: Int,
    val type: String,
    val iconRes: Int,
    var title: String,
    val lat: Float,
    val lng: Float,
    val iconUrl: String = "",
    val bannerUrl: String = "",
    val itemTypeId: Int? = null,
    var distance: Float = Float.MAX_VALUE
)
