package cz.tallaria.turistavmobilu.maps

import com.google.android.gms.maps.model.UrlTileProvider
import java.net.MalformedURLException
import java.net.URL

/**
 * Tiles of the Seznam map server. baseUrl ends with "/", and the tile at x, y of a zoom level is
 * baseUrl + "zoom-x-y", e.g. ".../turist-m/12-2200-1400".
 */
class SeznamUrlTileProvider(width: Int, height: Int, private val baseUrl: String) : UrlTileProvider(width, height) {

    override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? {
        return try {
            URL("$baseUrl$zoom-$x-$y")
        } catch (e: MalformedURLException) {
            null
        }
    }
}
