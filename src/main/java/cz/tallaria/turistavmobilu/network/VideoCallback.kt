/*
 * Stores a whole video response object in the shared DetailContainer under its lock, then notifies
 * the DetailProcessor, reporting 26 on a transport failure and 27 on any response, with a null
 * body added to failures first.
 */
package cz.tallaria.turistavmobilu.network

import cz.tallaria.turistavmobilu.model.DetailContainer
import cz.tallaria.turistavmobilu.model.VideoResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VideoCallback(private val container: DetailContainer, private val process: DetailProcessor) :
    Callback<VideoResponse?> {
    override fun onFailure(call: Call<VideoResponse?>, t: Throwable) {
        container.failures.add(t)
        process(26)
    }

    override fun onResponse(call: Call<VideoResponse?>, response: Response<VideoResponse?>) {
        response.body()?.let {
            synchronized(container) {
                container.videos = it
            }
        } ?: container.failures.add(Throwable("Response body is null"))
        process(27)
    }
}
