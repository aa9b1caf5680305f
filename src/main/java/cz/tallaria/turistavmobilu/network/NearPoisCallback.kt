/*
 * Delivers nearby points of interest: a non-null body is converted with ClassConverter.poiList and
 * passed to the listener, while network failures and replies without a body are reported through
 * ClientCallHelper.onError.
 */
package cz.tallaria.turistavmobilu.network

import android.content.Context
import cz.tallaria.turistavmobilu.model.ClassConverter
import cz.tallaria.turistavmobilu.model.PoiResponse
import cz.tallaria.turistavmobilu.task.OnResultListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NearPoisCallback(
    val context: Context,
    val listener: OnResultListener
) : Callback<PoiResponse> {
    override fun onFailure(call: Call<PoiResponse>, t: Throwable) {
        ClientCallHelper.onError(context, listener, t)
    }

    override fun onResponse(
        call: Call<PoiResponse>,
        response: Response<PoiResponse>
    ) {
        val body = response.body()
        // A missing body, as Retrofit returns for an unsuccessful status, is reported without a
        // throwable.
        if (body != null) listener.onResultAvailable(ClassConverter.poiList(body.pois))
        else ClientCallHelper.onError(context, listener)
    }
}
