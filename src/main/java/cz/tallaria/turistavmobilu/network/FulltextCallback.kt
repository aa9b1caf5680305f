/*
 * Passes a full-text search result to an OnResultListener, pairing the response body with the
 * lastSentRequest value given to the constructor. Transport failures and null bodies both go to
 * ClientCallHelper.onError instead.
 */
package cz.tallaria.turistavmobilu.network

import android.content.Context
import cz.tallaria.turistavmobilu.model.FulltextResponseNew
import cz.tallaria.turistavmobilu.task.OnResultListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FulltextCallback(private val context: Context,
                       private val listener: OnResultListener,
                       private val lastSentRequest: Long) : Callback<FulltextResponseNew?> {
    override fun onFailure(call: Call<FulltextResponseNew?>, t: Throwable) {
        ClientCallHelper.onError(context, listener, t)
    }

    override fun onResponse(
        call: Call<FulltextResponseNew?>,
        response: Response<FulltextResponseNew?>
    ) {
        // A null body reaches ClientCallHelper.onError without a Throwable, while onFailure passes
        // the transport error along, so the helper is called with two different argument lists.
        response.body()?.let {
            listener.onResultAvailable(Pair(it, lastSentRequest))
        } ?: ClientCallHelper.onError(context, listener)
    }
}
