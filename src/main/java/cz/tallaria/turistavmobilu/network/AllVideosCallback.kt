/*
 * Hands the video list from a VideoResponse straight to OnResultListener, with no conversion. A
 * transport failure, or a null body as Retrofit returns for non-2xx statuses, goes to
 * ClientCallHelper.onError instead.
 */
package cz.tallaria.turistavmobilu.network

import android.content.Context
import cz.tallaria.turistavmobilu.model.VideoResponse
import cz.tallaria.turistavmobilu.task.OnResultListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AllVideosCallback(private val context: Context, private val listener: OnResultListener) :
    Callback<VideoResponse> {
    override fun onFailure(call: Call<VideoResponse>, t: Throwable) {
        ClientCallHelper.onError(context, listener, t)
    }

    override fun onResponse(call: Call<VideoResponse>, response: Response<VideoResponse>) {
        val body = response.body()
        if (body != null) {
            listener.onResultAvailable(body.video)
        } else {
            ClientCallHelper.onError(context, listener)
        }
    }
}
