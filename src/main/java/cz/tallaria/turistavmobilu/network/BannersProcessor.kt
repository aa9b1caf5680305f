/*
 * Decides after each banner-related answer whether to report a crash, deliver the finished
 * banners, or wait. Everything happens under the cont lock, so answers arriving on different
 * threads are judged one at a time.
 */
package cz.tallaria.turistavmobilu.network

import android.content.Context
import cz.tallaria.turistavmobilu.R
import cz.tallaria.turistavmobilu.model.BannerContainer
import cz.tallaria.turistavmobilu.model.ClassConverter
import cz.tallaria.turistavmobilu.task.OnResultListener
import cz.tallaria.turistavmobilu.tool.Result

class BannersProcessor(
    private val cont: BannerContainer,
    private val listener: OnResultListener,
    private val context: Context
) : () -> Unit {

    override fun invoke() {
        process()
    }

    fun process() {
        synchronized(cont) {
            // Once failed is set, later answers return at once, so the crash is reported only
            // once.
            if (cont.failed) {
                return
            }

            if (cont.failures.isNotEmpty()) {
                cont.failed = true
                listener.onResultCrash(Result(-1, context.getString(R.string.error_json_not_complet)))
            } else if (cont.isFinished()) {
                // Banners, ratings and visited ids are merged only once cont says every part is
                // present.
                listener.onResultAvailable(ClassConverter.bannersListWithRating(cont.banners, cont.ratings, cont.visitedIds))
            }
        }
    }
}
