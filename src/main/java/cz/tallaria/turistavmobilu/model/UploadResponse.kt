package cz.tallaria.turistavmobilu.model

import com.squareup.moshi.Json

/**
 * Code 0 means success; a reply without a code fails to parse.
 */
data class UploadResponse(
    @Json(name = "code")
    val code: Int,
    @Json(name = "message")
    val message: String = ""
)
