/*
 * Takes a region list response, keeps only its first region in the shared DetailContainer, and
 * then notifies the DetailProcessor, reporting 4 on a transport failure and 5 on any response.
 */
package cz.tallaria.turistavmobilu.network

import android.util.Log
import cz.tallaria.turistavmobilu.model.DetailContainer
import cz.tallaria.turistavmobilu.model.Region
import cz.tallaria.turistavmobilu.model.RegionsResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegionCallback(private val container: DetailContainer, private val process: DetailProcessor) :
    Callback<RegionsResponse?> {
    override fun onFailure(call: Call<RegionsResponse?>, t: Throwable) {
        container.failures.add(t)
        process(4)
    }

    override fun onResponse(call: Call<RegionsResponse?>, response: Response<RegionsResponse?>) {
        response.body()?.let {
            synchronized(container) {
                // An empty region list is not treated as a failure: the container gets a default
                // Region(), so region is never left null here. With several regions only the first
                // is kept, while the log line below shows how many arrived.
                container.region = it.regions.firstOrNull() ?: Region()
            }
            Log.i("KONTEJNER", "cont.region = ${it.regions.size}")
        } ?: container.failures.add(Throwable("Response body is null"))
        process(5)
    }
}
