/*
 * Runs after each half of a combined search completes, under the container's lock. On the first
 * recorded failure it marks the container failed and sends one crash result. Once the container is
 * finished, it delivers the container itself. Unlike the routes flow, it holds no calls to cancel.
 */
package cz.tallaria.turistavmobilu.network

import android.content.Context
import cz.tallaria.turistavmobilu.R
import cz.tallaria.turistavmobilu.model.SearchContainer
import cz.tallaria.turistavmobilu.task.OnResultListener
import cz.tallaria.turistavmobilu.tool.Result

class SearchBothProcess(
    val cont: SearchContainer,
    val listener: OnResultListener,
    val context: Context
): () -> Unit {
    override fun invoke() { process() }

    fun process() {
        synchronized(cont) {
            if (cont.failed) return // just do nothing as we failed already
            // failed now?
            if (cont.failures.isNotEmpty()) {
                // Setting failed makes the early return above skip all later callbacks, so only
                // one crash is reported.
                cont.failed = true
                listener.onResultCrash(Result(-1, context.getString(R.string.error_json_not_complet)))
            } else if (cont.isFinished) listener.onResultAvailable(cont)
        }
    }
}
