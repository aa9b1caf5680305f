/*
 * Gathers banners, visited ids and ratings. isFinished turns true once all three are set,
 * regardless of failures or failed.
 */
package cz.tallaria.turistavmobilu.model

class BannerContainer {
    var banners: MutableList<PhotoBanner>? = null
    var visitedIds: List<Int>?=null
    var ratings: List<Rating>? = null
    val failures: MutableList<Throwable> = mutableListOf()
    var failed = false

    fun isFinished(): Boolean = banners != null && visitedIds != null && ratings != null
}
