/*
 * Relays the server's verdict on an upload to OnUploadListener. The body's code decides between
 * success and error, and its message reaches the listener either way.
 */
package cz.tallaria.turistavmobilu.network

import android.content.Context
import cz.tallaria.turistavmobilu.model.UploadResponse
import cz.tallaria.turistavmobilu.task.OnUploadListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddPoiCallback(private val context: Context, private val listener: OnUploadListener) : Callback<UploadResponse> {
    override fun onFailure(call: Call<UploadResponse>, t: Throwable) {
        ClientCallHelper.onError(context, listener, t)
    }

    override fun onResponse(call: Call<UploadResponse>, response: Response<UploadResponse>) {
        val body = response.body()
        if (body != null) {
            // Code 0 means success and passes the message on. Any other code, such as 1, wraps the
            // same message in a Throwable so the error path still shows the server's text.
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
