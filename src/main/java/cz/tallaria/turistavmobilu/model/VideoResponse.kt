/*
 * Wraps a reply holding a list of Video entries with its type, error flag and numeric status.
 */
package cz.tallaria.turistavmobilu.model

import com.squareup.moshi.Json

data class VideoResponse(
    @Json(name = "type")
    val type: String,
    @Json(name = "video")
    val video: List<Video>,
    @Json(name = "error")
    val error: Boolean,
    @Json(name = "status")
    val status: Int
)
