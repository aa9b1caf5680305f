/*
 * Stores the whole visited response object as container.visitedIds under the container lock, then
 * notifies the DetailProcessor, reporting 28 on a transport failure and 29 once any response
 * arrives, with a null body added to failures first.
 */
package cz.tallaria.turistavmobilu.network

import cz.tallaria.turistavmobilu.model.DetailContainer
import cz.tallaria.turistavmobilu.model.VisitedResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VisitedCallback(private val container: DetailContainer, private val process: DetailProcessor) :
    Callback<VisitedResponse?> {
    override fun onFailure(call: Call<VisitedResponse?>, t: Throwable) {
        container.failures.add(t)
        process(28)
    }

    override fun onResponse(call: Call<VisitedResponse?>, response: Response<VisitedResponse?>) {
        response.body()?.let {
            synchronized(container) {
                container.visitedIds = it
            }
        } ?: container.failures.add(Throwable("Response body is null"))
        process(29)
    }
}
