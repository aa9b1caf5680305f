/*
 * Hands a visit request's Retrofit callback on to an OnResultListener. A parsed body goes straight
 * to the listener, while a transport failure or a missing body goes to ClientCallHelper.onError,
 * which gets the throwable only on failure.
 */
package cz.tallaria.turistavmobilu.network

import android.content.Context
import cz.tallaria.turistavmobilu.model.VisitedResponse
import cz.tallaria.turistavmobilu.task.OnResultListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ExecuteVisitCallback(
    private val context: Context,
    private val listener: OnResultListener
) : Callback<VisitedResponse> {
    override fun onFailure(
        call: Call<VisitedResponse>,
        t: Throwable
    ) {
        ClientCallHelper.onError(context, listener, t)
    }

    override fun onResponse(
        call: Call<VisitedResponse>,
        response: Response<VisitedResponse>
    ) {
        val result = response.body()
        // No result code is checked here, unlike the upload callback; Retrofit's body() is null
        // for non-2xx replies.
        if (result != null) {
            listener.onResultAvailable(result)
        } else {
            ClientCallHelper.onError(context, listener)
        }
    }
}
