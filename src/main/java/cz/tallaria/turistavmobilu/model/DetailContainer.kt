/*
 * Gathers the results of ten separate loads for one detail screen into nullable slots, and
 * isFinished() is true only once all ten are non-null.
 */
package cz.tallaria.turistavmobilu.model

class DetailContainer {
    var cities: List<City>? = null
    var region: Region? = null
    var routes: List<Route>? = null
    var pois: List<Poi>? = null
    var photos: List<Photo>? = null
    var visitedIds: VisitedResponse? = null
    var videos: VideoResponse? = null
    var ratingsPoi: RatingResponse? = null
    var ratingsRoute: RatingResponse? = null
    var ratingsCity: RatingResponse? = null
    val failures = mutableListOf<Throwable>()
    var failed = false

    /**
     * Only null marks a missing result, so an empty list counts as loaded; failures and failed are
     * never read here.
     */
    fun isFinished(): Boolean {
        return cities != null && region != null && routes != null && pois != null && photos != null &&
                visitedIds != null && videos != null && ratingsPoi != null &&
                ratingsRoute != null && ratingsCity != null;
    }
}
