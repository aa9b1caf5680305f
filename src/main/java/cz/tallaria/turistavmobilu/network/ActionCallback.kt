/*
 * Adapts a Retrofit answer carrying actions to OnResultListener. A received body is converted by
 * ClassConverter.actionList before it is handed on.
 */
package cz.tallaria.turistavmobilu.network

import android.content.Context
import cz.tallaria.turistavmobilu.model.ActionResponse
import cz.tallaria.turistavmobilu.model.ClassConverter
import cz.tallaria.turistavmobilu.task.OnResultListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Delivers body.actions as ActionDto on success; transport failures and null bodies both end in
 * ClientCallHelper.onError.
 */
class ActionCallback(private val context: Context, private val listener: OnResultListener) : Callback<ActionResponse> {
    override fun onFailure(call: Call<ActionResponse>, t: Throwable) {
        ClientCallHelper.onError(context, listener, t)
    }

    override fun onResponse(call: Call<ActionResponse>, response: Response<ActionResponse>) {
        val body = response.body()
        // Retrofit gives a null body for non-2xx statuses as well as for empty bodies, so HTTP
        // errors also take the else branch, with no throwable to pass.
        if (body != null) {
            listener.onResultAvailable(ClassConverter.actionList(body.actions))
        } else {
            ClientCallHelper.onError(context, listener)
        }
    }
}
