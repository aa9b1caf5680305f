/*
 * Moshi model of one action. The defaults fill any key missing from the JSON, and only cityId and
 * banner accept a JSON null.
 */
package cz.tallaria.turistavmobilu.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Action(
     @Json(name = "id") val id: Int = 0,
     @Json(name = "description") val description: String = "",
     @Json(name = "fromDate") val fromDate: String = "",
     @Json(name = "name") val name: String = "",
     @Json(name = "toDate") val toDate: String = "",
     @Json(name = "cityId") val cityId: Int? = 0,
     @Json(name = "banner") val banner: String? = "",
     @Json(name = "actionDate") val actionDate: String = ""
)
