/*
 * Builds three Retrofit clients of the same TuristaApiClient interface, each bound to a different
 * base URL, when the object is first accessed. All three share one OkHttpClient, with a 20 MB disk
 * cache in the app cache directory, and one Moshi converter that uses Kotlin reflection adapters.
 * refreshCache empties that shared cache, so it affects responses for all three clients.
 */
package cz.tallaria.turistavmobilu.network

import com.facebook.stetho.okhttp3.StethoInterceptor
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import cz.tallaria.turistavmobilu.CykloApplication

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object TuristaClientObject {
    const val STATIC_BASE_URL: String = "https://static.hikingapp.example/api/"
    const val TIPSTRIPS_BASE_URL: String = "https://admin.hikingapp.example/json-api/"
    const val TURISTA_BASE_URL: String = "https://api.hikingapp.example/"
    private val cache: Cache
    val TURISTA_JAVA_CLIENT: TuristaApiClient

    val TURISTA_PHP_CLIENT: TuristaApiClient

    val TURISTA_STATIC_CLIENT: TuristaApiClient
    /**
     * This must stay above init: properties and init run in source order, so here it already holds
     * 20971520 (20 * 1024 * 1024), whereas below init it would still be 0 when the cache is built.
     */
    private val cacheSize = 20 * 1024 * 1024.toLong() // 20 MB
    private fun getRetrofitClient(
        baseUrl: String,
        okHttpClient: OkHttpClient,
        converter: MoshiConverterFactory,
    ): TuristaApiClient {
        val retrofit =
            Retrofit.Builder()
                .baseUrl(serverUrl(baseUrl))
                .addConverterFactory(converter)
                .client(okHttpClient)
                .build()
        // Every client has the same type, so only the base URL decides which server a method call
        // reaches.
        return retrofit.create(TuristaApiClient::class.java)
    }

    init {
        // The application context is read on first access of this object, so it must already be
        // set by then.
        cache = Cache(CykloApplication.context.cacheDir, cacheSize)

        // One shared client and cache for all three APIs
        val okHttpClient =
            OkHttpClient.Builder()
                .cache(cache)
                .followRedirects(true)
                .followSslRedirects(true)
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(180, TimeUnit.SECONDS)
                .addNetworkInterceptor(StethoInterceptor())
                .cache(cache)
                .build()
        val converter = MoshiConverterFactory.create(Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build())

        // These are created last because each needs the shared client and converter built above.
        TURISTA_JAVA_CLIENT = getRetrofitClient(TIPSTRIPS_BASE_URL, okHttpClient, converter)
        TURISTA_PHP_CLIENT = getRetrofitClient(TURISTA_BASE_URL, okHttpClient, converter)
        TURISTA_STATIC_CLIENT = getRetrofitClient(STATIC_BASE_URL, okHttpClient, converter)
    }

    @Throws(IOException::class)
    fun refreshCache() {
        // Removes every entry from the one shared cache and propagates the declared IOException.
        cache.evictAll()
    }
}
