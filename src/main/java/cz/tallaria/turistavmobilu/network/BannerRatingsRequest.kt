/*
 * Requests ratings for every banner stored in the shared BannerContainer and writes them back into
 * it. Each outcome, whether ratings, a network failure or a null body, ends in
 * processor.process(), which decides whether the whole banner set is complete. BannersCallback
 * calls process() once both banner lists have arrived.
 */
package cz.tallaria.turistavmobilu.network

import android.content.Context
import cz.tallaria.turistavmobilu.model.BannerContainer
import cz.tallaria.turistavmobilu.model.BodyRating
import cz.tallaria.turistavmobilu.model.RatingResponse
import cz.tallaria.turistavmobilu.tool.RatingUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BannerRatingsRequest(
    private val cont: BannerContainer,
    private val context: Context,
    private val calls: MutableList<Call<*>>,
    private val processor: BannersProcessor
) : () -> Unit {

    /**
     * Implementing () -> Unit lets the request be passed around as a plain function.
     */
    override fun invoke() {
        process()
    }

    fun process() {
        val banners = cont.banners
        // While banners is still null nothing is requested and the processor is never notified, so
        // the set cannot finish.
        if (banners != null) {
            val ids = banners.map { banner -> banner.id }
            val client = TuristaClientObject.TURISTA_PHP_CLIENT
            val bodyRating = BodyRating(ClientCallHelper.key, RatingUtils.getDeviceId(context), "poi", ids)
            val ratingCall = client.getRatings(bodyRating)
            // Adding the call to the shared list lets whoever owns that list cancel it.
            calls.add(ratingCall)
            ratingCall.enqueue(object : Callback<RatingResponse> {
                override fun onFailure(call: Call<RatingResponse>, t: Throwable) {
                    cont.failures.add(t)
                    processor.process()
                }

                override fun onResponse(call: Call<RatingResponse>, response: Response<RatingResponse>) {
                    val responseBody = response.body()
                    if (responseBody != null) {
                        // The lock on cont matches the one held by the other callbacks and
                        // BannersProcessor, so they never see a half-written update.
                        synchronized(cont) {
                            cont.ratings = responseBody.ratings
                        }
                        processor.process()
                    } else {
                        cont.failures.add(Throwable("Response body is null"))
                        processor.process()
                    }
                }
            })
        }
    }
}
