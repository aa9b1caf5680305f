/*
 * Stores the photo list from a photo request in the shared DetailContainer and notifies the
 * DetailProcessor. A transport failure records its Throwable and reports 24, while any received
 * response reports 25, whether the body held photos or was null and was added to failures.
 */
package cz.tallaria.turistavmobilu.network

import cz.tallaria.turistavmobilu.model.DetailContainer
import cz.tallaria.turistavmobilu.model.PhotoResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PhotoCallback(private val container: DetailContainer, private val process: DetailProcessor) :
    Callback<PhotoResponse?> {
    override fun onFailure(call: Call<PhotoResponse?>, t: Throwable) {
        container.failures.add(t)
        process(24)
    }

    override fun onResponse(call: Call<PhotoResponse?>, response: Response<PhotoResponse?>) {
        response.body()?.let {
            synchronized(container) {
                container.photos = it.photos
            }
        } ?: container.failures.add(Throwable("Response body is null"))
        process(25)
    }
}
