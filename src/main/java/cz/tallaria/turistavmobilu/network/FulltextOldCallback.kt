/*
 * Turns a reply from the old fulltext endpoint into a FulltextResultDto and passes it to the
 * listener. The result is tagged with the lastSentRequest value given at construction, so the
 * receiver can match results to the request that produced them. Transport failures and replies
 * without a body both go to ClientCallHelper.onError instead.
 */
package cz.tallaria.turistavmobilu.network

import android.content.Context
import cz.tallaria.turistavmobilu.dto.FulltextResultDto
import cz.tallaria.turistavmobilu.model.ClassConverter
import cz.tallaria.turistavmobilu.model.FulltextResponse
import cz.tallaria.turistavmobilu.task.OnResultListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FulltextOldCallback(
    val context: Context,
    val listener: OnResultListener,
    val lastSentRequest: Long
) : Callback<FulltextResponse> {
    override fun onFailure(call: Call<FulltextResponse>, t: Throwable) {
        ClientCallHelper.onError(context, listener, t)
    }

    override fun onResponse(call: Call<FulltextResponse>, response: Response<FulltextResponse>) {
        val body = response.body()
        // Retrofit gives a null body for unsuccessful HTTP statuses, so those take the error path
        // without a throwable.
        if (body != null) {
            val searchList = ClassConverter.searchList(body.search)
            listener.onResultAvailable(FulltextResultDto(lastSentRequest, searchList))
        } else ClientCallHelper.onError(context, listener)
    }
}
