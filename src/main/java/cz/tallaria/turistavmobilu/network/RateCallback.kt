/*
 * Handles the reply to posting a rating: the rating in the response body is converted by
 * ClassConverter.rating and delivered to the listener. Transport failures and replies without a
 * body are reported via ClientCallHelper.onError.
 */
package cz.tallaria.turistavmobilu.network

import android.content.Context
import cz.tallaria.turistavmobilu.model.ClassConverter
import cz.tallaria.turistavmobilu.model.RatingResponsePost
import cz.tallaria.turistavmobilu.task.OnResultListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RateCallback(
    val context: Context,
    val listener: OnResultListener
) : Callback<RatingResponsePost> {
    override fun onFailure(call: Call<RatingResponsePost>, t: Throwable) {
        ClientCallHelper.onError(context, listener, t)
    }

    override fun onResponse(call: Call<RatingResponsePost>, response: Response<RatingResponsePost>) {
        val body = response.body()
        // A null body is reported without a throwable, unlike the POI rating flow, which passes an
        // explicit one.
        if (body != null) listener.onResultAvailable(ClassConverter.rating(body.rating))
        else ClientCallHelper.onError(context, listener)
    }
}
