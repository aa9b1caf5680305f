/*
 * Converts a search response into a list with ClassConverter.searchList and passes it to the
 * listener. Network failures and replies without a body are reported through
 * ClientCallHelper.onError.
 */
package cz.tallaria.turistavmobilu.network

import android.content.Context
import cz.tallaria.turistavmobilu.model.ClassConverter
import cz.tallaria.turistavmobilu.model.SearchResponse
import cz.tallaria.turistavmobilu.task.OnResultListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchCallback(
    val context: Context,
    val listener: OnResultListener
) : Callback<SearchResponse> {
    override fun onFailure(call: Call<SearchResponse>, t: Throwable) {
        ClientCallHelper.onError(context, listener, t)
    }

    override fun onResponse(call: Call<SearchResponse>, response: Response<SearchResponse>) {
        val body = response.body()
        // A null body, as Retrofit gives for an unsuccessful status, is reported without a
        // throwable.
        if (body != null) listener.onResultAvailable(ClassConverter.searchList(body.search))
        else ClientCallHelper.onError(context, listener)
    }
}
