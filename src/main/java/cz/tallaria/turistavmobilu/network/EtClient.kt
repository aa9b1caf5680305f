/*
 * Builds the shared Retrofit service for the banner API once: an OkHttp client with a disk cache
 * in the app's cache directory, redirect following, fixed connect, write and read timeouts and a
 * Stetho network interceptor. Retrofit wraps that client with a Moshi converter that uses Kotlin
 * reflection. The object's initializer runs on first access, so CykloApplication.context must
 * already be set by then.
 */
package cz.tallaria.turistavmobilu.network

import com.facebook.stetho.okhttp3.StethoInterceptor
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import cz.tallaria.turistavmobilu.CykloApplication
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object EtClient {
    const val ETERNAL_TURISTA_BASE_URL =
        "https://app.servertvm.com/json-api/"
    private var cache: Cache
    val instance: EtApiClient
    /**
     * toLong() on 1024 promotes the whole product to Long, giving 20 * 1024 * 1024 = 20,971,520
     * bytes.
     */
    private val cacheSize = 20 * 1024 * 1024.toLong() // 20 MB

    init {
        cache = Cache(CykloApplication.context.cacheDir, cacheSize)

        var client = OkHttpClient.Builder()
            .cache(cache)
            .followRedirects(true)
            .followSslRedirects(true)
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .readTimeout(180, TimeUnit.SECONDS)
            .addNetworkInterceptor(StethoInterceptor())
            .cache(cache)
        val retrofit = Retrofit.Builder()
            .baseUrl(serverUrl(ETERNAL_TURISTA_BASE_URL))
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()))
            .client(client.build())
            .build()
        instance = retrofit.create(EtApiClient::class.java)
    }
}
