/*
 * Records which items were visited in the shared BannerContainer. After success, failure or a null
 * body alike, it asks BannersProcessor to re-check completion, so each answer counts toward
 * finishing or failing the set.
 */
package cz.tallaria.turistavmobilu.network

import cz.tallaria.turistavmobilu.model.BannerContainer
import cz.tallaria.turistavmobilu.model.VisitedResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BannerVisitedCallback(
    private val cont: BannerContainer,
    private val processor: BannersProcessor
) : Callback<VisitedResponse> {

    override fun onFailure(call: Call<VisitedResponse>, t: Throwable) {
        cont.failures.add(t)
        processor.process()
    }

    override fun onResponse(call: Call<VisitedResponse>, response: Response<VisitedResponse>) {
        val responseBody = response.body()
        if (responseBody != null) {
            // Written under the cont lock because BannersProcessor reads visitedIds inside the
            // same lock.
            synchronized(cont) {
                cont.visitedIds = responseBody.visited
            }
            processor.process()
        } else {
            cont.failures.add(Throwable("Response body is null"))
            processor.process()
        }
    }
}
