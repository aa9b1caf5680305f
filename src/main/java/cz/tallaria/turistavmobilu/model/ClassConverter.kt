/*
 * Converts the model objects returned by the network layer (searches, actions, banners, POIs,
 * routes, cities, regions and detail containers) into the DTOs and FulltextRow items the screens
 * use. Plain list converters build base DTOs. The "WithRating(s)" variants then look up each
 * item's Rating by id and attach video URLs. The detail-container converters combine those results
 * for one item type, and detailContainer picks which one to run. Besides building DTOs,
 * bannersListWithRating and the route, POI and city detail converters also push visited ids into
 * BannerData.
 */
package cz.tallaria.turistavmobilu.model

import cz.tallaria.turistavmobilu.BannerData
import cz.tallaria.turistavmobilu.CykloApplication
import cz.tallaria.turistavmobilu.R
import cz.tallaria.turistavmobilu.RegionData
import cz.tallaria.turistavmobilu.Utils
import cz.tallaria.turistavmobilu.activity.ActionsActivity
import cz.tallaria.turistavmobilu.activity.TuristaUrl
import cz.tallaria.turistavmobilu.dto.ActionDto
import cz.tallaria.turistavmobilu.dto.BannerDto
import cz.tallaria.turistavmobilu.dto.CityDetailDto
import cz.tallaria.turistavmobilu.dto.CityDto
import cz.tallaria.turistavmobilu.dto.PoiDetailDto
import cz.tallaria.turistavmobilu.dto.PoiDto
import cz.tallaria.turistavmobilu.dto.RegionDetailDto
import cz.tallaria.turistavmobilu.dto.RegionDto
import cz.tallaria.turistavmobilu.dto.RouteDetailDto
import cz.tallaria.turistavmobilu.dto.RouteDto
import cz.tallaria.turistavmobilu.dto.SearchDto
import cz.tallaria.turistavmobilu.network.TuristaItemType

/**
 * Holds no state of its own; its only side effects are the BannerData.setVisited calls.
 */
object ClassConverter {

    /**
     * Copies fields one for one into new SearchDto objects, converting the id, item type and
     * region id with toLong.
     */
    fun searchList(orig: List<Search>): List<SearchDto> {
        val list = ArrayList<SearchDto>()
        for (o in orig) {
            val dto = SearchDto()
            dto.id = o.id.toLong()
            dto.itemTypeId = o.itemTypeId.toLong()
            dto.lat = o.lat
            dto.lng = o.lng
            dto.name = o.name
            dto.regionId = o.regionId.toLong()
            dto.type = o.type
            list.add(dto)
        }
        return list
    }

    fun actionList(orig: List<Action>): List<ActionDto> {
        val list = ArrayList<ActionDto>()
        for (o in orig) {
            list.add(action(o))
        }
        return list
    }

    /**
     * The banner path is resolved through TuristaUrl.get. cityId stays null when the action has
     * none.
     */
    fun action(it: Action) : ActionDto {
        val dto = ActionDto()
        dto.actionDate = it.actionDate
        dto.banner = TuristaUrl.get(it.banner)
        dto.cityId = it.cityId?.toLong()
        dto.description = it.description
        dto.fromDate = it.fromDate
        dto.id = it.id.toLong()
        dto.name = it.name
        dto.toDate = it.toDate
        return dto
    }

    /**
     * Builds the base DTOs with bannersList, then overlays rating data matched by id. The visited
     * ids are passed to BannerData once per banner, always as the same set. With an empty banner
     * list BannerData is not touched at all.
     */
    fun bannersListWithRating(orig: List<PhotoBanner>?,
                              ratings: List<Rating>?,
                              visited: List<Int>?): List<BannerDto> {
        val list = bannersList(orig)
        for (o in list) {
            // A banner with no matching rating gets rate 0.0 and rated "false". The id is always
            // set by bannersList, so the !! here does not see null.
            val rating = ratings?.find { it.id.toLong() == o.id } ?: Rating(o.id!!.toInt(), 0.0, "false")
            o.rating = rating.rate.toFloat()
            // The rated flag is a string compared case-insensitively to "TRUE": "true" gives true,
            // while "yes" or "1" give false.
            o.rated = rating.rated.toUpperCase() == "TRUE"
            BannerData.setVisited(HashSet<Long>(visited?.map {it.toLong()} ?: emptyList()))
        }
        return list
    }

    /**
     * A null input yields an empty list. Each banner's action is converted through action().
     */
    fun bannersList(orig: List<PhotoBanner>?): List<BannerDto> {
        val list = ArrayList<BannerDto>()
        orig?.let {
            for (o in orig) {
                val dto = BannerDto(o.id.toLong(), o.type, TuristaUrl.get(o.url), null, o.regionId.toLong(), o.regionOnly, o.regionIds?.toTypedArray())
                dto.action = action(o.action)
                dto.lat = o.lat
                dto.lng = o.lng
                dto.radius = o.radius
                list.add(dto)
            }
        }
        return list
    }

    /**
     * Ratings are matched per POI exactly as for banners. Every POI in the list receives the same
     * URL list, flattened from all the videos passed in.
     */
    fun poiListWithRatingsAndVideos(orig: List<Poi>, ratings: List<Rating>?, videos: List<Video>?): List<PoiDto> {
        var list = poiList(orig)
        for (d in list) {
            val rating = ratings?.find { it.id.toLong() == d.id } ?: Rating(d.id!!.toInt(), 0.0, "false")
            d.rating = rating.rate.toFloat()
            d.rated = rating.rated.toUpperCase() == "TRUE"
            d.videos = flattenVideoUrls(videos)
        }

        return list
    }

    /**
     * Converts each POI's nested actions through actionList and its banner through TuristaUrl.get.
     * Distance is narrowed to Float.
     */
    fun poiList(orig: List<Poi>): List<PoiDto> {
        val list = ArrayList<PoiDto>()
        for( poi in orig) {
            val dto = PoiDto().apply {
                actions = actionList(poi.actions)
                banner = TuristaUrl.get(poi.banner)
                bannerCards = poi.bannerCards.toTypedArray()
                cityId = poi.cityId.toLong()
                description = poi.description
                distance = poi.distance.toFloat()
                id = poi.id.toLong()
                lat = poi.lat
                lng = poi.lng
                name = poi.name
                source = poi.source
                typeId = poi.typeId.toLong()
            }

            list.add(dto)
        }
        return list
    }

    /**
     * Same rating overlay as for POIs. cityId defaults to 0 and is stamped on every route by
     * routeList.
     */
    fun routeListWithRatingsAndVideos(orig: List<Route>,
                                      ratings: List<Rating>?,
                                      videos: List<Video>?,
                                      cityId: Long = 0L): List<RouteDto> {
        val list = ClassConverter.routeList(orig, cityId)
        for (o in list) {
            val rating = ratings?.find { it.id.toLong() == o.id } ?: Rating(o.id!!.toInt(), 0.0, "false")
            o.rating = rating.rate.toFloat()
            o.rated = rating.rated.toUpperCase() == "TRUE"
            o.videos = flattenVideoUrls(videos)
        }
        return list
    }

    /**
     * The banner is copied as is, while firstPhoto, gpx and graph are resolved through
     * TuristaUrl.get. Every route gets the cityId argument, not a value read from the Route.
     */
    fun routeList(orig: List<Route>, cityId: Long = 0L) : List<RouteDto> {
        val list = ArrayList<RouteDto>()
        for (o in orig) {
            val dto = RouteDto()
            dto.banner = o.banner
            dto.cityId = cityId
            dto.description = o.description
            dto.difficulty = o.difficulty
            dto.distance = o.distance.toFloat()
            dto.firstLat = o.firstLat
            dto.firstLng = o.firstLng
            dto.firstPhoto = TuristaUrl.get(o.firstPhoto)
            dto.gpx = TuristaUrl.get(o.gpx)
            dto.graph = TuristaUrl.get(o.graph)
            dto.id = o.id.toLong()
            dto.lenght = o.lenght
            dto.name = o.name

            dto.tip = o.tip
            dto.typeId = o.typeId.toLong()
            list.add(dto)
        }
        return list
    }

    /**
     * Only the first City of the list is used; an empty list returns a blank CityDto. Here the
     * rating ids are compared directly, without the toLong conversion used for POIs and routes.
     */
    fun cityWithRatingsAndVideos(orig: List<City>, ratings: List<Rating>?, videos: List<Video>?): CityDto {
        val city = CityDto()
        orig.firstOrNull()?.let { o ->
            val rating = ratings?.find { it.id == o.id } ?: Rating(o.id, 0.0, "false")
            city.action = o.action
            city.description = o.description
            city.id = o.id.toLong()
            city.rated = rating.rated.toUpperCase() == "TRUE"
            city.lat = o.lat
            city.lng = o.lng
            city.name = o.name
            city.rating = rating.rate.toFloat()
            city.realCity = o.realCity
            city.region = o.region
            city.videos = flattenVideoUrls(videos)
        }

        return city
    }

    fun region(orig: Region): RegionDto {
        val dto = RegionDto()
        dto.description = orig.description
        dto.id = orig.id.toLong()
        dto.name = orig.name
        return dto
    }

    /**
     * Returns Any, so callers must cast to the detail DTO that matches the type they asked for.
     * PHOTO has no detail form and throws.
     */
    fun detailContainer(orig: DetailContainer, type: TuristaItemType): Any {
        return when(type) {
            TuristaItemType.ROUTE -> ClassConverter.routeDetailContainer(orig)
            TuristaItemType.REGION -> ClassConverter.regionDetailContainer(orig)
            TuristaItemType.POI -> poiDetailContainer(orig)
            TuristaItemType.CITY -> cityDetailContainer(orig)
            TuristaItemType.PHOTO -> throw Exception("Unsupported type")
        }
    }

    /**
     * A missing region leaves detail.region null. Missing photos give an empty URL list.
     */
    fun regionDetailContainer(orig: DetailContainer): RegionDetailDto {
        val detail = RegionDetailDto()
        detail.region = orig.region?.let {
            ClassConverter.region(it)
        }
        detail.photoUrls =  orig.photos?.map { img-> TuristaUrl.get(img.url) }?: emptyList()
        return detail
    }

    /**
     * POIs on a route detail get an empty video list. Only the route itself gets the container's
     * videos.
     */
    fun routeDetailContainer(orig: DetailContainer) : RouteDetailDto {
        val dto = RouteDetailDto()
        dto.poiDtos = orig.pois?.let {
                poiListWithRatingsAndVideos(it, orig.ratingsPoi?.ratings, emptyList()) //TODO nejsou videa
            } ?: emptyList()

        // Only the first converted route is kept; null when the container has no routes.
        dto.route = orig.routes?.let {
                routeListWithRatingsAndVideos(it, orig.ratingsRoute?.ratings,orig.videos?.video)
            }?.firstOrNull()

        dto.photoUrls = orig.photos?.map { TuristaUrl.get(it.url) } ?: emptyList()
        // When the container carries no visited ids, BannerData receives an empty set.
        BannerData.setVisited(orig.visitedIds?.visited?.map { it.toLong() }?.let { HashSet(it) } ?: emptySet())
        return dto
    }

    /**
     * Falls back to an empty PoiDto when the container has no POIs. Related routes get no videos.
     */
    fun poiDetailContainer(orig: DetailContainer): PoiDetailDto {
        val dto = PoiDetailDto()
        dto.poi = orig.pois?.let {
            poiListWithRatingsAndVideos(it, orig.ratingsPoi?.ratings, orig.videos?.video)
        }?.firstOrNull() ?: PoiDto()
        dto.routes = orig.routes?.let {
            routeListWithRatingsAndVideos(it, orig.ratingsRoute?.ratings, emptyList())
        } ?: emptyList()
        dto.photoUrls = orig.photos?.map { TuristaUrl.get(it.url) } ?: emptyList()
        BannerData.setVisited(orig.visitedIds?.visited?.map { it.toLong() }?.let { HashSet(it) } ?: emptySet())
        return dto
    }

    /**
     * The city is converted first because its id is needed when the routes are converted below.
     */
    fun cityDetailContainer(orig: DetailContainer): CityDetailDto {
        val dto = CityDetailDto()
        dto.city = orig.cities?.let {
            cityWithRatingsAndVideos(it, orig.ratingsCity?.ratings, orig.videos?.video)
        } ?: CityDto()

        dto.pois = orig.pois?.let {
            poiListWithRatingsAndVideos(it, orig.ratingsPoi?.ratings, emptyList())
        } ?: emptyList()


        dto.routes = orig.routes?.let {
            // Routes are stamped with the converted city's id, or 0 when that id is null.
            routeListWithRatingsAndVideos(it, orig.ratingsRoute?.ratings, emptyList(), dto.city?.id ?: 0)
        } ?: emptyList()

        dto.photoUrls = orig.photos?.map { TuristaUrl.get(it.url) } ?: emptyList()
        BannerData.setVisited(orig.visitedIds?.visited?.map { it.toLong() }?.let { HashSet(it) } ?: emptySet())
        return dto
    }

    /**
     * Appends a synthetic POI to a copy of the list, leaving the input untouched. It has id 1,
     * localized name and description from resources, coordinates 0.0/0.0 and the given cityId.
     */
    private fun addCustomPoi(pois: List<Poi>, cityId: Int): List<Poi> {
        val poiList = pois.toMutableList()
        val customPoi =
            Poi(
                1,
                CykloApplication.context.getResources().getString(R.string.poi_add_descr),
                0.0,
                0.0,
                CykloApplication.context.getResources().getString(R.string.poi_add),
                null,
                1,
                cityId,
                ArrayList<Int>(),
                0.0,
                null, listOf()
            )
        poiList.add(customPoi)
        return poiList
    }

    /**
     * Concatenates every video's URL list in order, for example videos [[a, b], [c]] give [a, b,
     * c]. A null list gives an empty result.
     */
    private fun flattenVideoUrls(list: List<Video>?) : List<String> {
        val urls = ArrayList<String>()
        list?.forEach { video ->
            video.url.forEach { string ->
                run {
                    urls.add(string)
                }
            }
        }
        return urls
    }

    /**
     * A null rating maps to id 0, not rated, rate 0.0.
     */
    fun rating(orig: Rating?) : cz.tallaria.turistavmobilu.Rating {
        return orig?.let {cz.tallaria.turistavmobilu.Rating(it.id.toLong(),  it.rated.toUpperCase() == "TRUE", it.rate.toFloat()) }
            ?: cz.tallaria.turistavmobilu.Rating(0, false, 0.0f)
    }

    /**
     * Old search results come before new ones in the returned list. A null list is skipped.
     */
    fun fulltextInfo(container: SearchContainer) : List<FulltextRow> {
        val list = ArrayList<FulltextRow>()
        container.oldSearchList?.forEach { list.add(fulltextInfo(it))}
        container.newSearchList?.forEach { list.add(fulltextInfo(it))}

        return list
    }

    /**
     * Search rows always get icon resource 0.
     */
    fun fulltextInfo(search: Search): FulltextRow {
        return FulltextRow(
            search.id,
            search.type,
            0,
            search.name,
            search.lat.toFloat(),
            search.lng.toFloat(),
            TuristaUrl.get(search.photo)
        )
    }

    fun fulltextInfo(list: List<PhotoSearchFulltext>) : List<FulltextRow> {
        return list.map{fulltextInfo(it)}
    }

    /**
     * The icon is resolved only when the row has no url. With a non-empty url, 0 is passed
     * instead.
     */
    fun fulltextInfo(search: PhotoSearchFulltext) : FulltextRow {
        return FulltextRow(
            search.id,
            resolveType(search),
            if (search.url.isNotEmpty()) 0 else resolveIconRes(search),
            search.name,
            search.lat.toFloat(),
            search.lng.toFloat(),
            TuristaUrl.get(search.photo),
            TuristaUrl.get(search.url)
        )
    }

    /**
     * A row carrying an action is typed by the date logic in Utils.getBannerTypeBasedOnToDate:
     * ACTION gives "action", any other result gives "poi". A row without an action keeps its own
     * type.
     */
    fun resolveType(row: PhotoSearchFulltext): String {
        return row.action?.let {
            rowAction ->
             when(Utils.getBannerTypeBasedOnToDate(action(rowAction))) {
                        ActionsActivity.ActionType.ACTION -> "action"
                        else -> "poi"
                       }
        } ?: row.type
    }

    /**
     * Type names match case-insensitively. Unknown types keep the default tourist-region icon, and
     * routes return 0.
     */
    fun resolveIconRes(row: PhotoSearchFulltext): Int {
        var resId = R.drawable.ic_turisticke_regiony

        if (row.type.equals("region", true)) {
            // The default icon is passed to RegionData.getDrawableByRegion as its fallback.
            resId = RegionData.getDrawableByRegion(row.id.toLong(), resId)
        } else if (row.type.equals("city", true)) {
            resId = Utils.getIconForCity(row.id.toLong(), R.drawable.ic_mesto)
        } else if (row.type.equals("action", true)) {
            resId = R.drawable.ic_kulturni_akce
        } else if (row.type.equals("touristRegion", true)) {
            resId = Utils.getIconForCity(row.id.toLong(), R.drawable.ic_turisticke_regiony)
        } else if (row.type.equals("poi", true)) {
            resId = Utils.getPoiIcon(row.itemTypeId)
        } else if (row.type.equals("route", true)) {
            resId = 0
        }

        return resId
    }

}
