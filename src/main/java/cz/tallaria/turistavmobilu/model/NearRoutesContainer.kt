/*
 * Pairs a route list with its ratings; isFinished turns true once both are non-null, whatever
 * failures holds.
 */
package cz.tallaria.turistavmobilu.model

class NearRoutesContainer {
    var routes: List<Route>? = null
    var ratings: RatingResponse? = null
    val failures = mutableListOf<Throwable>()
    var failed = false

    val isFinished: Boolean
        get() = routes != null && ratings != null;
}
