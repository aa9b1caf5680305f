/*
 * Settles the nearby-routes flow each time one of its callbacks reports in, always under the
 * container's lock. The first recorded failure cancels every call in calls and sets cont.failed,
 * so later callbacks return at once. It then sends one crash result with code -1. Once
 * cont.isFinished holds, routes and ratings are merged and delivered.
 */
package cz.tallaria.turistavmobilu.network

import android.content.Context
import cz.tallaria.turistavmobilu.R
import cz.tallaria.turistavmobilu.model.ClassConverter
import cz.tallaria.turistavmobilu.model.NearRoutesContainer
import cz.tallaria.turistavmobilu.task.OnResultListener
import cz.tallaria.turistavmobilu.tool.Result
import retrofit2.Call

class NearRoutesProcess(
    val cont: NearRoutesContainer,
    val calls: MutableList<Call<*>>,
    val listener: OnResultListener,
    val context: Context
): () -> Unit {
    override fun invoke() { process() }

    fun process() {
        synchronized(cont) {
            if (cont.failed) return // just do nothing as we failed already
            // failed now?
            if (cont.failures.isNotEmpty()) {
                // cancel ongoing calls
                calls.forEach { it.cancel() }
                cont.failed = true
                listener.onResultCrash(Result(-1, context.getString(R.string.error_json_not_complet)))
            } else if (cont.isFinished) listener.onResultAvailable(
                ClassConverter.routeListWithRatingsAndVideos(
                    cont.routes ?: throw NullPointerException(),
                    cont.ratings?.ratings ?: listOf(),
                    listOf()
                )
            )
        }
    }
}
