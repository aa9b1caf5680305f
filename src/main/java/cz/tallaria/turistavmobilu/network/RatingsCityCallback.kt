/*
 * Stores city ratings from a rating request in the shared DetailContainer and notifies the
 * DetailProcessor. A transport failure records its Throwable and reports 31, while any response
 * reports 32 after the body is stored or a null body is recorded.
 */
package cz.tallaria.turistavmobilu.network

import cz.tallaria.turistavmobilu.model.DetailContainer
import cz.tallaria.turistavmobilu.model.RatingResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RatingsCityCallback(private val container: DetailContainer, private val process: DetailProcessor) :
    Callback<RatingResponse?> {
    override fun onFailure(call: Call<RatingResponse?>, t: Throwable) {
        container.failures.add(t)
        process(31)
    }

    override fun onResponse(
        call: Call<RatingResponse?>,
        response: Response<RatingResponse?>
    ) {
        response.body()?.let {
            synchronized(container) {
                container.ratingsCity = it
            }
        } ?: container.failures.add(Throwable("Response body is null"))
        process(32)
    }
}
