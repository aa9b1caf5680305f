/*
 * Declares the Retrofit endpoints of the main content service: GET lookups keyed by query
 * parameters, POST calls whose bodies the converter serializes, and multipart uploads that add
 * routes and points. Each method only returns an unexecuted Call, which the caller must enqueue or
 * execute. Paths resolve relative to the base URL of whichever Retrofit instance creates this
 * interface.
 */
package cz.tallaria.turistavmobilu.network

import cz.tallaria.turistavmobilu.model.ActionResponse
import cz.tallaria.turistavmobilu.model.BannerResponse
import cz.tallaria.turistavmobilu.model.BodyFulltext
import cz.tallaria.turistavmobilu.model.BodyRating
import cz.tallaria.turistavmobilu.model.BodyRatingPost
import cz.tallaria.turistavmobilu.model.BodyVideo
import cz.tallaria.turistavmobilu.model.BodyVisit
import cz.tallaria.turistavmobilu.model.BodyVisitPost
import cz.tallaria.turistavmobilu.model.CityResponse
import cz.tallaria.turistavmobilu.model.FulltextResponse
import cz.tallaria.turistavmobilu.model.FulltextResponseNew
import cz.tallaria.turistavmobilu.model.PhotoResponse
import cz.tallaria.turistavmobilu.model.PoiResponse
import cz.tallaria.turistavmobilu.model.PoiTypeResponse
import cz.tallaria.turistavmobilu.model.RatingResponse
import cz.tallaria.turistavmobilu.model.RatingResponsePost
import cz.tallaria.turistavmobilu.model.RegionsResponse
import cz.tallaria.turistavmobilu.model.RouteResponse
import cz.tallaria.turistavmobilu.model.SearchResponse
import cz.tallaria.turistavmobilu.model.UploadResponse
import cz.tallaria.turistavmobilu.model.VideoResponse
import cz.tallaria.turistavmobilu.model.VisitedResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface TuristaApiClient {
    /**
     * searchText is put into the path and percent-encoded by Retrofit's default, so a slash or
     * space in the text does not split the path.
     */
    @GET("fulltext/{searchText}")
    fun getFulltext(@Path("searchText") searchText: String): Call<FulltextResponse>

    /**
     * POST form of fulltext search: the converter serializes BodyFulltext, and the reply is parsed
     * into FulltextResponseNew rather than FulltextResponse.
     */
    @POST("fulltext")
    fun getFulltextWithBanners(@Body fulltext: BodyFulltext): Call<FulltextResponseNew>

    @GET("search")
    fun getSearch(): Call<SearchResponse>

    @GET("region")
    fun getRegions(): Call<RegionsResponse>

    /**
     * Only the regionId query parameter sets this request apart from getRegions on the same path.
     */
    @GET("region")
    fun getRegion(@Query("regionId") regionId: Int): Call<RegionsResponse>

    @GET("city")
    fun getCity(@Query("cityId") cityId: Int): Call<CityResponse>

    /**
     * The trailing slash makes this a different relative path from getCity's "city".
     */
    @GET("city/")
    fun getAllCities(): Call<CityResponse>

    @GET("poiType")
    fun getPoiTypes(): Call<PoiTypeResponse>

    /**
     * poi, route and region are each reached by several methods that differ only in the query key
     * they send: cityId, poiId or routeId.
     */
    @GET("poi")
    fun getPoisForCity(@Query("cityId") cityId: Int): Call<PoiResponse>

    @GET("poi")
    fun getPoi(@Query("poiId") poiId: Int): Call<PoiResponse>

    @GET("route")
    fun getRoutesForCity(@Query("cityId") cityId: Int): Call<RouteResponse>

    /**
     * allVideo.json and bannerAction.json are fetched as fixed files under the base URL, unlike
     * video, which takes a POST body.
     */
    @GET("allVideo.json")
    fun getAllVideos(): Call<VideoResponse>

    @POST("video")
    fun getVideos(@Body bodyVideo: BodyVideo): Call<VideoResponse>

    @GET("poigpx")
    fun getPoisForRoute(@Query("routeId") routeId: Int): Call<PoiResponse>

    @GET("photo")
    fun getPhotos(@Query("type") type: String, @Query("id") id: Int): Call<PhotoResponse>

    @GET("route")
    fun getRoutesForPoi(@Query("poiId") poiId: Int): Call<RouteResponse>

    @GET("route")
    fun getRoute(@Query("routeId") routeId: Int): Call<RouteResponse>

    @GET("nearPoi")
    fun getNearPois(@Query("lat") lat: Double, @Query("lng") lng: Double): Call<PoiResponse>

    @GET("nearRoute")
    fun getNearRoutes(@Query("lat") lat: Double, @Query("lng") lng: Double): Call<RouteResponse>

    @GET("action")
    fun getAction(): Call<ActionResponse>

    @GET("bannerAction.json")
    fun getBannersAction(): Call<BannerResponse>

    /**
     * getVisited and visit both parse into VisitedResponse, the type ExecuteVisitCallback accepts.
     */
    @POST("visited")
    fun getVisited(@Body bodyVisit: BodyVisit): Call<VisitedResponse>

    @POST("ratings")
    fun getRatings(@Body bodyRating: BodyRating): Call<RatingResponse>

    @POST("rate")
    fun rate(@Body ratePost: BodyRatingPost): Call<RatingResponsePost>

    @POST("visit")
    fun visit(@Body bodyVisitPost: BodyVisitPost): Call<VisitedResponse>

    /**
     * The gpx part has no name in its annotation, so the MultipartBody.Part passed in must carry
     * its own form-data name. Every other part takes its name from the annotation, with lenght
     * spelled as it is.
     */
    @Multipart
    @POST("addRoute")
    fun addRoute(
        @Part gpx: MultipartBody.Part,
        @Part("name") name: RequestBody,
        @Part("lenght") lenght: RequestBody,
        @Part("difficulty") difficulty: RequestBody,
        @Part("description") description: RequestBody,
        @Part("username") username: RequestBody,
        @Part("cityId") cityId: RequestBody,
        @Part("typeId") typeId: RequestBody
    ): Call<UploadResponse>

    @Multipart
    @POST("addPoi")
    fun addPoi(
        @Part("name") name: RequestBody,
        @Part("username") username: RequestBody,
        @Part("typeId") typeId: RequestBody,
        @Part("description") description: RequestBody,
        @Part("latitude") latitude: RequestBody,
        @Part("longitude") longitude: RequestBody,
        @Part("cityId") cityId: RequestBody
    ): Call<UploadResponse>

    @POST("upload")
    @Multipart
    fun upload(@Part("json") jsonUploadString: String): Call<UploadResponse>
}
