package cz.tallaria.turistavmobilu.model

import com.squareup.moshi.Json

/**
 * A missing photos key decodes as an empty list.
 */
data class PhotoResponse(
    @Json(name = "photos")
    val photos: List<Photo> = listOf()
)
