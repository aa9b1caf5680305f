package cz.tallaria.turistavmobilu.network

import android.content.Context
import cz.tallaria.turistavmobilu.model.UploadResponse
import cz.tallaria.turistavmobilu.task.OnUploadListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ExecuteUploadCallback(
    private val context: Context,
    private val listener: OnUploadListener,
    private val next: (() -> Unit)? = null
) : Callback<UploadResponse> {
    override fun onFailure(call: Call<UploadResponse>, t: Throwable) {
        ClientCallHelper.onError(context, listener, t)
    }

    override fun onResponse(
        call: Call<UploadResponse>,
        response: Response<UploadResponse>
    ) {
        val result = response.body()
        if (result != null) {
            // A code of 0 means success: the next block is sent, or after the last one only its
            // message reaches the listener; any other code is reported as an error carrying the
            // server message.
            if (result.code == 0) {
                next?.invoke() ?: listener.onResultAvailable(result.message)
            } else {
                ClientCallHelper.onError(context, listener, Throwable(result.message))
            }
        } else {
            // Retrofit leaves body() null for non-2xx statuses and empty bodies, so these go to
            // the generic error path.
            ClientCallHelper.onError(context, listener)
        }
    }
}
