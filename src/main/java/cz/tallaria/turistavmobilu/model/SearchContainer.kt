package cz.tallaria.turistavmobilu.model

class SearchContainer(val lastSendRequest: Long) {
    var oldSearchList: List<Search>? = null
    var newSearchList: List<PhotoSearchFulltext>? = null
    val failures = mutableListOf<Throwable>()
    var failed = false

    /**
     * True once both lists are set, even if empty.
     */
    val isFinished: Boolean
        get() = oldSearchList != null && newSearchList != null
}
