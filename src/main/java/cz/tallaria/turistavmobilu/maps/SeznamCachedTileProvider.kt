/*
 * Serves map tiles from a disk cache under the app's cache directory, falling back to an online
 * provider on a miss. Fetched bytes are written back to disk through a Handler. Cache files are
 * named by map type, zoom and coordinates, so tiles from base URLs with different map types share
 * one folder without clashing.
 */
package cz.tallaria.turistavmobilu.maps

import android.os.Handler
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import cz.tallaria.turistavmobilu.CykloApplication
import java.io.File

class SeznamCachedTileProvider(var baseUrl: String) : TileProvider {

    companion object {
        var TILE_WIDTH = 256
        var TILE_HEIGHT = 256
    }

    val onlineProvider = SeznamUrlTileProvider(TILE_WIDTH, TILE_HEIGHT, baseUrl)
    val maptype by lazy {
        // Takes the second-to-last path segment: a baseUrl ending in "x/y/" splits to [x, y, ""]
        // and gives "y", while a split with fewer than two parts falls back to "default".
        baseUrl.split("/").takeIf { it.size >= 2 }?.let { it[it.size - 2] } ?: "default"
    }

    val mHandler = Handler()

    override fun getTile(x: Int, y: Int, zoom: Int): Tile? {
        val filename = getTileFilename(x, y, zoom)
        val tile = readTileImage(filename)?.let { Tile(TILE_WIDTH, TILE_HEIGHT, it) }
        if (tile == null) {
            val onlineTile = onlineProvider.getTile(x, y, zoom)
            onlineTile?.let { onlinetile ->
                mHandler.postDelayed(Runnable {
                    saveTileImage(onlinetile.data, filename)
                }, 1)
            }
            return onlineTile
        } else {
            return tile
        }
    }

    private fun saveTileImage(data: ByteArray, filename: String) {
        var file = File(getTilesDir(), filename)
        file.writeBytes(data)
    }

    private fun readTileImage(filename: String): ByteArray? {
        return try {
            val file = File(getTilesDir(), filename)
            if (file.exists()) {
                file.readBytes()
            } else {
                null
            }
        } catch (ex: Exception) {
            // Any read error counts as a cache miss, which sends the request to the online
            // provider.
            null
        }
    }

    private fun getTileFilename(x: Int, y: Int, zoom: Int): String {
        // Example: map type y, zoom 3, x 4 and y 5 give "y-3-4-5.png".
        return "${maptype}-${zoom}-${x}-${y}.png"
    }

    private fun getTilesDir(): File {
        val context = CykloApplication.context
        val pathName = context!!.cacheDir.absolutePath + "/tiles"
        val file = File(pathName)
        file.mkdirs()
        return file
    }

}
