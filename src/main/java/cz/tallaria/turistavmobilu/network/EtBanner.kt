/*
 * Moshi-mapped banner record from the banner endpoints, plus a conversion into the app's
 * PhotoBanner model. toPhotoBanner swaps null fields for defaults (0, 0.0 or an empty string) and
 * passes cityId through as it is. It tags the banner as type "poi" and not region-only, and packs
 * the name and date fields into an Action whose id is -1.
 */
package cz.tallaria.turistavmobilu.network

import com.squareup.moshi.Json
import cz.tallaria.turistavmobilu.Utils
import cz.tallaria.turistavmobilu.model.Action
import cz.tallaria.turistavmobilu.model.PhotoBanner

data class EtBanner(
    @Json(name = "actionDate") var actionDate: String?,
    @Json(name = "cityId") var cityId: Int?,
    @Json(name = "fromDate") var fromDate: String?,
    @Json(name = "id") var id: Int?,
    @Json(name = "lat") var lat: Double?,
    @Json(name = "lng") var lng: Double?,
    @Json(name = "name") var name: String?,
    @Json(name = "radius") var radius: Double?,
    @Json(name = "regionId") var regionId: Int?,
    @Json(name = "toDate") var toDate: String?,
    @Json(name = "poiType") var poiType: Int?,
    @Json(name = "url") var url: String?
    ) {

    fun toPhotoBanner(): PhotoBanner {
        // Fallback end date derived from the year encoded in a positive POI type
        val year: Int? = poiType?.takeIf { it > 0 }?.let {
            // A non-positive year from Utils is dropped as well, so fallbackToDate stays null.
            Utils.getYearFromPoiType(it).takeIf { y -> y > 0 }
        }
        // A year Y becomes "Y-01-01". For the Action end date, toDate wins when present, this
        // fallback comes next, and an empty string comes last.
        val fallbackToDate = year?.let{ "$it-01-01" }
        return PhotoBanner(
            id = id ?: 0,
            type = "poi",
            url = url ?: "",
            regionId = regionId ?: 0,
            regionOnly = false,
            action = Action(-1,"", fromDate ?: "", name ?: "", toDate ?: fallbackToDate ?: "", cityId, null, actionDate ?: ""),
            lat = lat ?: 0.0,
            lng = lng ?: 0.0,
            radius = radius ?: 0.0
        )
    }
}
