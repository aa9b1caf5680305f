/*
 * Moshi model pairing a result value with a list of photo banners, which is empty when the key is
 * absent.
 */
package cz.tallaria.turistavmobilu.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BannerResponse(
     @Json(name = "result") val result: Int = 0,
     @Json(name = "photos") val photos: List<PhotoBanner> = listOf()
)
