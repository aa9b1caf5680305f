/*
 * Moshi model pairing a result value with a list of actions, which is empty when the key is
 * absent.
 */
package cz.tallaria.turistavmobilu.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ActionResponse(
     @Json(name = "result") val result: Int = 0,
     @Json(name = "actions") val actions: List<Action> = listOf()
)
