package cz.tallaria.turistavmobilu.model

class BannerContainer {
    var bactionBanners: MutableList<PhotoBanner>? = null
    var visitedIds: List<Int>?=null
    var ratings: List<Rating>? = null
    val failures: MutableList<Throwable> = mutableListOf()
    var failed = false

    /**
     * True once all three lists are set, even if empty. Failures do not affect it.
     */
    fun isFinished(): Boolean = bactionBanners != null && visitedIds != null && ratings != null
}
