/*
 * Receives the city lookup result, stores the returned city list in the shared DetailContainer and
 * then notifies the DetailProcessor. A transport failure records its Throwable and reports 1,
 * while any HTTP response reports 2.
 */
package cz.tallaria.turistavmobilu.network

import android.util.Log
import cz.tallaria.turistavmobilu.model.CityResponse
import cz.tallaria.turistavmobilu.model.DetailContainer
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CityCallback(private val container: DetailContainer, private val process: DetailProcessor) :
    Callback<CityResponse?> {
    override fun onFailure(call: Call<CityResponse?>, t: Throwable) {
        container.failures.add(t)
        process(1)
    }

    override fun onResponse(call: Call<CityResponse?>, response: Response<CityResponse?>) {
        response.body()?.let {
            synchronized(container) {
                container.cities = it.cities
            }
            Log.i("KONTEJNER", "cont.cities = ${it.cities.size}")
        } ?: container.failures.add(Throwable("Response body is null"))
        // This runs even when the body was null, so each call reaches the processor exactly once,
        // through either this line or onFailure.
        process(2)
    }
}
