/*
 * Retrofit endpoints for two banner lists, tips and actions, both decoded into EtBanner records.
 */
package cz.tallaria.turistavmobilu.network

import retrofit2.Call
import retrofit2.http.GET

interface EtApiClient {

    @GET("banner/tip")
    fun getBanners(): Call<List<EtBanner>>

    @GET("banner/action")
    fun getActions(): Call<List<EtBanner>>
}
