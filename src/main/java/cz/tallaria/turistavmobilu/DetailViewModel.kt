/*
 * Holds the data for one detail screen of a city, POI or route, built from a DetailContainer, and
 * answers the screen's questions about it. initialize has to run first. It converts the
 * container's city, region, photos, POIs and routes, treats a city or region with a null or zero
 * id as missing, and for a city builds the tip and action lists and passes the visited ids to
 * BannerData. initBannerUrls pushes route and POI banners into the shared BannerData, which
 * getPoiBanner and getRouteBanner read back. Most other getters pick the city, poi or route
 * according to type.
 */
package cz.tallaria.turistavmobilu

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import cz.tallaria.turistavmobilu.activity.ActionsActivity
import cz.tallaria.turistavmobilu.activity.DetailActivity2
import cz.tallaria.turistavmobilu.activity.TuristaUrl
import cz.tallaria.turistavmobilu.dto.ActionDto
import cz.tallaria.turistavmobilu.dto.BannerDto
import cz.tallaria.turistavmobilu.dto.CityDto
import cz.tallaria.turistavmobilu.dto.PoiDto
import cz.tallaria.turistavmobilu.dto.RegionDto
import cz.tallaria.turistavmobilu.dto.RouteDto
import cz.tallaria.turistavmobilu.model.ClassConverter
import cz.tallaria.turistavmobilu.model.DetailContainer
import cz.tallaria.turistavmobilu.network.TuristaItemType
import cz.tallaria.turistavmobilu.tool.SortTool
import java.util.Calendar

class DetailViewModel : ViewModel() {
    var type: TuristaItemType? = null
    var id: Long = 0
    var city: CityDto? = null
    var banner: BannerDto? = null
    var region: RegionDto? = null
    var photoUrls: List<String>? = null
    var pois: List<PoiDto>? = null
    var routes: List<RouteDto>? = null
    var tipBanners: List<ActionDto>? = null
    var actionBanners: List<ActionDto>? = null
    /**
     * True only when exactly one POI is loaded, it has actions, and the year of its first action's
     * toDate is at most Constants.MAX_YEAR_ACTION. With zero or several POIs, poi is null and the
     * result is false.
     */
    val isAction: Boolean
        get() {
            val currentPoi = poi
            if (currentPoi != null && currentPoi.actions.isNotEmpty()) {
                val calendar = Utils.getCalendarFromStringDate(currentPoi.actions[0].toDate)
                if (calendar!!.get(Calendar.YEAR) <= Constants.MAX_YEAR_ACTION) {
                    return true
                }
            }
            return false
        }
    var routeBanners: List<BannerDto>? = null
    var poiBanners: List<BannerDto>? = null

    fun initialize(id: Long, type: TuristaItemType, orig: DetailContainer, banner: BannerDto?) {
        this.banner = banner
        this.type = type
        this.id = id
        city = orig.cities?.let {
            ClassConverter.cityWithRatingsAndVideos(
                it,
                orig.ratingsCity?.ratings,
                orig.videos?.video
            )
        }
        // An entity with id 0 is cleared, so cityId, favId and navigData see null rather than an
        // empty object.
        if (city?.id == null || city?.id == 0L) {
            city = null
        }
        region = orig.region?.let { ClassConverter.region(it) }
        if (region?.id == null || region?.id == 0L) {
            region = null
        }
        photoUrls = orig.photos?.map { TuristaUrl.get(it.url) }
        // photos from the old host are served from the static host
        photoUrls = photoUrls?.map {
            it.replace("http://admin.legacy-photos.example", "https://static.photo-cdn.example")
        }
        // A route drops its first photo. Three URLs leave two, and a single URL leaves an empty
        // list.
        if (type == TuristaItemType.ROUTE && !photoUrls.isNullOrEmpty()) {
            val mutablePhotoUrls = photoUrls?.toMutableList()
            mutablePhotoUrls?.removeAt(0)
            photoUrls = mutablePhotoUrls
        }
        pois = orig.pois?.let {
            ClassConverter.poiListWithRatingsAndVideos(
                it,
                orig.ratingsPoi?.ratings,
                orig.videos?.video
            )
        }
        routes = orig.routes?.let {
            ClassConverter.routeListWithRatingsAndVideos(
                it,
                orig.ratingsRoute?.ratings,
                orig.videos?.video
            )
        }
        // Only a city detail builds banners and visited ids. For a POI or route, tipBanners and
        // actionBanners stay null and BannerData is not touched. Visited ids are widened to Long
        // in a set, so duplicates collapse, and a missing list gives an empty set.
        if (type == TuristaItemType.CITY) {
            initializeBanners(pois)
            BannerData.setVisited(
                HashSet(orig.visitedIds?.visited?.map { visitedId: Int -> visitedId.toLong() }
                    ?: emptyList())
            )
        }
    }

    /**
     * Mutates each POI's ActionDto objects by copying the POI's position, rating and isRated onto
     * them. It then sorts them into action or tip lists by Utils.getBannerTypeBasedOnToDate,
     * orders actions by date and tips by distance. A null argument keeps the previous lists, but
     * initBannerUrls still runs and reads the pois field, not this parameter.
     */
    fun initializeBanners(pois: List<PoiDto>?) {
        if (pois != null) {
            val tipBanners: MutableList<ActionDto> = ArrayList()
            val actionBanners: MutableList<ActionDto> = ArrayList()
            for (poi in pois) {
                for (actionDto in poi.actions) {
                    actionDto.lat = poi.lat
                    actionDto.lng = poi.lng
                    actionDto.rating = poi.rating
                    actionDto.isRated = poi.isRated
                    if (Utils.getBannerTypeBasedOnToDate(actionDto) == ActionsActivity.ActionType.ACTION) {
                        actionBanners.add(actionDto)
                    } else {
                        tipBanners.add(actionDto)
                    }
                }
            }
            SortTool.sortActionsByActionDate(actionBanners)
            SortTool.sortActionsByDistance(tipBanners)

            this.tipBanners = tipBanners
            this.actionBanners = actionBanners
        }
        initBannerUrls()
    }

    private fun initBannerUrls() {
        // With no routes, routeBanners keeps its previous value and BannerData's route banners are
        // cleared, so no other town's banner shows. The same holds for pois below.
        if (!routes.isNullOrEmpty()) {
            // Only routes with a non-empty banner contribute, each tagged "route" with its own id.
            val routeBanners: MutableList<BannerDto> = ArrayList()
            routes?.forEach {
                if (!it.banner.isNullOrEmpty()) {
                    routeBanners.add(
                        BannerDto(
                            it.id,
                            "route",
                            it.banner,
                            it.bannerCards
                        )
                    )
                }
            }
            this.routeBanners = routeBanners
            BannerData.setRouteBanners(this.routeBanners)
        } else {
            BannerData.setRouteBanners(null)
        }

        if (!pois.isNullOrEmpty()) {
            val poiBanners: MutableList<BannerDto> = ArrayList()
            pois?.forEach {
                if (!it.banner.isNullOrEmpty()) {
                    // poi banna
                    val newPoiBanner =
                        BannerDto(
                            it.id,
                            "poi",
                            it.banner,
                            it.bannerCards
                        )
                    // A POI with its own banner carries its first action along with it.
                    if (!it.actions.isNullOrEmpty()) {
                        // kdyz ma akci, tak prideju k jeho poi bannere
                        newPoiBanner.action = it.actions[0]
                    }
                    poiBanners.add(newPoiBanner)
                } else {
                    // poi action Banna
                    if (!it.actions.isNullOrEmpty()) {
                        poiBanners.add(
                            BannerDto(
                                it.id,
                                "poi",
                                it.actions[0].banner,
                                it.bannerCards
                            )
                        )
                    }
                }
            }
            this.poiBanners = poiBanners
            BannerData.setPoiBanners(this.poiBanners)
        } else {
            BannerData.setPoiBanners(null)
        }
    }

    /**
     * Looks up by the "detail" route type in whatever initBannerUrls last pushed to BannerData, so
     * the result is stale or null until then.
     */
    fun getPoiBanner(pos: Long): BannerDto? {
        return BannerData.getPoiBannerByRouteType("detail", pos)
    }

    fun getRouteBanner(pos: Long): BannerDto? {
        return BannerData.getRouteBannerByRouteType("detail", pos)
    }

    /**
     * route and poi give a value only when the list holds exactly one item. A list of two, or an
     * empty list, gives null.
     */
    val route: RouteDto?
        get() {
            return if (routes?.size == 1) {
                routes?.firstOrNull()
            } else null
        }
    val poi: PoiDto?
        get() {
            return if (pois?.size == 1) {
                pois?.firstOrNull()
            } else null
        }
    /**
     * Returns -1 for a missing or unknown type. It returns null when the matching entity is
     * absent.
     */
    val cityId: Long?
        get() {
            return when (type) {
                TuristaItemType.CITY -> city?.id
                TuristaItemType.POI -> poi?.cityId
                TuristaItemType.ROUTE -> route?.cityId
                else -> -1
            }
        }
    /**
     * A banner passed to initialize takes precedence over the type. Any missing id becomes -1.
     */
    val favId: Long
        get() {
            if (banner != null) {
                return banner?.id ?: -1
            }
            return when (type) {
                TuristaItemType.CITY -> city?.id ?: -1
                TuristaItemType.POI -> poi?.id ?: -1
                TuristaItemType.ROUTE -> route?.id ?: -1
                else -> -1
            }
        }

    /**
     * Uses the same precedence as favId, so the favourite toggled is the banner whenever one was
     * given.
     */
    fun callFavAdd(act: Activity) {
        if (banner != null) {
            FavouritesManipulator.favouritesOnClick(act, banner)
        } else {
            when (type) {
                TuristaItemType.CITY -> FavouritesManipulator.favouritesOnClick(act, city)
                TuristaItemType.POI -> FavouritesManipulator.favouritesOnClick(act, poi)
                TuristaItemType.ROUTE -> FavouritesManipulator.favouritesOnClick(act, route)
                else -> {}
            }
        }
    }

    /**
     * Pairs each entity with the adapter's matching description fragment. Nothing happens for an
     * unknown type.
     */
    fun callRating(act: FragmentActivity, ad: DetailActivity2.DetailAdapter) {
        when (type) {
            TuristaItemType.CITY -> {
                Utils.showRateDialog(act, city, ad.descriptionFragment)
            }

            TuristaItemType.POI -> {
                Utils.showRateDialog(act, poi, ad.poiDescriptionFragment)
            }

            TuristaItemType.ROUTE -> {
                Utils.showRateDialog(act, route, ad.routeDescriptionFragment)
            }

            else -> {}
        }
    }

    val navigData: NavigData
        get() {
            return when (type) {
                TuristaItemType.CITY -> NavigData(city?.name, city?.lat, city?.lng)
                TuristaItemType.POI -> NavigData(poi?.name, poi?.lat, poi?.lng)
                // A route navigates to its first coordinates rather than a single point.
                TuristaItemType.ROUTE -> NavigData(route?.name, route?.firstLat, route?.firstLng)
                else -> NavigData(null, null, null)
            }
        }

    data class NavigData(
        val name: String?,
        val lat: Double?,
        val lng: Double?,
    ) {
        /**
         * True only when name, lat and lng are all present. For example, a cleared city gives
         * three nulls and returns false.
         */
        fun isNotNull(): Boolean {
            return !(name == null || lat == null || lng == null)
        }
    }
}
