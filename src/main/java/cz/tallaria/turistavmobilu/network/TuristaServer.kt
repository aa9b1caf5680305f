@file:JvmName("TuristaServer")

package cz.tallaria.turistavmobilu.network

import okhttp3.HttpUrl

/**
 * With the system property turista.server set (e.g. http://127.0.0.1:8080), the url's scheme, host
 * and port become that server's and its path and query stay; unset, the url is returned unchanged.
 */
fun serverUrl(url: String): String {
    val server = System.getProperty("turista.server")?.let { HttpUrl.get(it) } ?: return url
    return HttpUrl.get(url).newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build().toString()
}
