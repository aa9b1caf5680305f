/*
 * Collects banner lists from two separate answers into one BannerContainer. When the second list
 * arrives it triggers the ratings request.
 */
package cz.tallaria.turistavmobilu.network

import android.content.Context
import cz.tallaria.turistavmobilu.model.BannerContainer
import cz.tallaria.turistavmobilu.model.PhotoBanner
import cz.tallaria.turistavmobilu.task.OnResultListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BannersCallback(
    private val context: Context,
    private val listener: OnResultListener,
    private val cont: BannerContainer,
    private val ratingsRequest: BannerRatingsRequest
) : Callback<List<EtBanner>> {

    /**
     * The failure goes straight to the listener, not into cont.failures, so BannersProcessor is
     * never told about it.
     */
    override fun onFailure(call: Call<List<EtBanner>>, t: Throwable) {
        ClientCallHelper.onError(context, listener, t)
    }

    override fun onResponse(call: Call<List<EtBanner>>, response: Response<List<EtBanner>>) {
        synchronized(cont) {
            // The first answer only stores its banners; the second one completes the list and requests ratings
            if (cont.banners == null) {
                cont.banners = ArrayList<PhotoBanner>()
                // A null body adds an empty list but still counts as one of the two answers. Two
                // empty answers therefore still lead to a ratings request.
                cont.banners!!.addAll(response.body()?.map { etBanner -> etBanner.toPhotoBanner() } ?: emptyList())
            } else {
                cont.banners!!.addAll(response.body()?.map { etBanner -> etBanner.toPhotoBanner() } ?: emptyList())
                // This runs under the cont lock. process() only enqueues a call, so the lock is
                // held just briefly.
                ratingsRequest.process()
            }
        }
    }
}
