package cz.tallaria.turistavmobilu.network

import android.content.Context
import android.util.Log
import cz.tallaria.turistavmobilu.R
import cz.tallaria.turistavmobilu.model.DetailContainer
import cz.tallaria.turistavmobilu.task.OnResultListener
import cz.tallaria.turistavmobilu.tool.Result
import retrofit2.Call

class DetailProcessor(
    private val cont: DetailContainer,
    private val calls: MutableList<Call<*>>,
    private val listener: OnResultListener?,
    private val context: Context
) : (Int) -> Unit {

    private var delivered = false

    /**
     * The outcome depends on cont alone, not on step.
     */
    override fun invoke(step: Int) {
        synchronized(cont) {
            Log.i("process", cont.toString())
            // Once cont.failed is set, later steps report nothing.
            if (cont.failed) {
                return
            }

            // Failures take priority over completion.
            if (cont.failures.isNotEmpty()) {
                // Any failure aborts the remaining requests
                for (call in calls) {
                    call.cancel()
                }
                cont.failed = true
                listener?.onResultCrash(Result(-1, context.getString(R.string.error_json_not_complet)))
            } else if (cont.isFinished() && !delivered) {
                // The listener may be null, in which case results are dropped. Calls that answer
                // after the container is complete (a city's route ratings) don't deliver it again.
                delivered = true
                listener?.onResultAvailable(cont)
            }
            Unit
        }
    }

    companion object {
        const val CASE_DETAIL_ROUTE: Int = 7
        const val SET_DETAIL_ROUTE: Int = 8
        const val CASE_RATING_ROUTE: Int = 9
        const val SET_RATING_ROUTE: Int = 10
        const val SET_UNKNOW: Int = 11
    }
}
