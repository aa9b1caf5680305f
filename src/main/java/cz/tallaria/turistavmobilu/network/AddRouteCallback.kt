/*
 * Turns an UploadResponse into an OnUploadListener outcome. The message field serves as the
 * success text or as the error text, depending on whether code is 0.
 */
package cz.tallaria.turistavmobilu.network

import android.content.Context
import cz.tallaria.turistavmobilu.model.UploadResponse
import cz.tallaria.turistavmobilu.task.OnUploadListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddRouteCallback(private val context: Context, private val listener: OnUploadListener) :
    Callback<UploadResponse> {
    override fun onFailure(call: Call<UploadResponse>, t: Throwable) {
        ClientCallHelper.onError(context, listener, t)
    }

    override fun onResponse(call: Call<UploadResponse>, response: Response<UploadResponse>) {
        val body = response.body()
        if (body != null) {
            // Only 0 counts as accepted. A null body, which Retrofit also returns for non-2xx
            // statuses, ends in onError without a throwable.
            if (body.code == 0) {
                listener.onResultAvailable(body.message)
            } else {
                ClientCallHelper.onError(context, listener, Throwable(body.message))
            }
        } else {
            ClientCallHelper.onError(context, listener)
        }
    }
}
