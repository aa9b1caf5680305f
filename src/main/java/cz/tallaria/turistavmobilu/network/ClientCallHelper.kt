/*
 * Starts the app's web service requests on Retrofit clients (the Java, PHP and static clients of
 * TuristaClientObject, and EtClient) and hands each response to a callback built with the caller's
 * listener. Calls are only enqueued, so every method returns before any result exists. Screens
 * that need several requests (banners, near routes, detail, combined search) share one container
 * and one list of calls among all their callbacks, and a processor object receives the finished
 * parts. A file upload is cut into 102400-byte blocks turned into JSON strings, and each block's
 * request is enqueued by the callback of the block before it.
 */
package cz.tallaria.turistavmobilu.network

import android.content.Context
import android.util.Log

import com.squareup.moshi.Moshi

import cz.tallaria.turistavmobilu.R
import cz.tallaria.turistavmobilu.dto.PoiForm
import cz.tallaria.turistavmobilu.dto.RouteForm
import cz.tallaria.turistavmobilu.json.JsonUpload
import cz.tallaria.turistavmobilu.model.BannerContainer
import cz.tallaria.turistavmobilu.model.BodyFulltext
import cz.tallaria.turistavmobilu.model.BodyRating
import cz.tallaria.turistavmobilu.model.BodyRatingPost
import cz.tallaria.turistavmobilu.model.BodyVideo
import cz.tallaria.turistavmobilu.model.BodyVisit
import cz.tallaria.turistavmobilu.model.BodyVisitPost
import cz.tallaria.turistavmobilu.model.DetailContainer
import cz.tallaria.turistavmobilu.model.NearRoutesContainer
import cz.tallaria.turistavmobilu.model.RatingResponse
import cz.tallaria.turistavmobilu.model.Region
import cz.tallaria.turistavmobilu.model.SearchContainer
import cz.tallaria.turistavmobilu.model.VideoResponse
import cz.tallaria.turistavmobilu.model.VisitedResponse
import cz.tallaria.turistavmobilu.task.OnResultListener
import cz.tallaria.turistavmobilu.task.OnUploadListener
import cz.tallaria.turistavmobilu.tool.Base64
import cz.tallaria.turistavmobilu.tool.RatingUtils
import cz.tallaria.turistavmobilu.tool.Result

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Date

import kotlin.math.ceil

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call

/**
 * Helper class for making calls against webservices.
 */
class ClientCallHelper {

    companion object {

        /**
         * Sent as the first field of every PHP-client request body built here: rate, visit,
         * visited, fulltext, videos and ratings.
         */
        val key = "YOUR_API_KEY"

        @JvmStatic
        fun executeAction(context: Context, listener: OnResultListener) {
            // ActionCallback gets the context and listener, and only it passes the outcome on to
            // the listener.
            TuristaClientObject.TURISTA_JAVA_CLIENT.getAction().enqueue(ActionCallback(context, listener))
        }

        @JvmStatic
        fun executeSearch(context: Context, listener: OnResultListener) {
            TuristaClientObject.TURISTA_JAVA_CLIENT.getSearch().enqueue(SearchCallback(context, listener))
        }

        /**
         * Executes a Rate webservice call.
         *
         * @param context     context used for the device id and the callback.
         * @param listener    listener to be called on result.
         * @param id          id of the item to get rated.
         * @param rating      ratings.
         * @param type        type of the rated item.
         */
        @JvmStatic
        fun executeRate(context: Context, listener: OnResultListener, id: Int, rating: Float, type: String) {
            // The device id stands for the rater in the request body. executeVisit and both
            // visited lookups send the same id.
            val deviceID = RatingUtils.getDeviceId(context)
            TuristaClientObject.TURISTA_PHP_CLIENT.rate(BodyRatingPost(key, deviceID, type, id, rating)).enqueue(RateCallback(context, listener))
        }

        @JvmStatic
        fun executeVisit(context: Context, listener: OnResultListener, type: String, id: Int) {
            val deviceID = RatingUtils.getDeviceId(context)
            // Like executeRate, the body takes type before id. Note that executeRate's own
            // parameters put id before type, while this method's put type before id, so positional
            // Java callers differ between the two.
            TuristaClientObject.TURISTA_PHP_CLIENT.visit(BodyVisitPost( key, deviceID, type, id)).enqueue(ExecuteVisitCallback(context, listener))
        }

        @JvmStatic
        fun executeAddPoi(context: Context, listener: OnUploadListener, poiForm: PoiForm) {
            // Every field goes as its own text/plain part, and numbers are sent as their toString
            // text. The argument order must match the parameter order of addPoi, because nothing
            // here names the fields.
            TuristaClientObject.TURISTA_JAVA_CLIENT.addPoi(
                MediaType.parse("text/plain").run {
                    RequestBody.create(this, poiForm.name)
                },
                MediaType.parse("text/plain").run {
                    RequestBody.create(this, poiForm.username)
                },
                MediaType.parse("text/plain").run {
                    RequestBody.create(this, poiForm.typeId.toString())
                },
                MediaType.parse("text/plain").run {
                    RequestBody.create(this, poiForm.description)
                },
                MediaType.parse("text/plain").run {
                    RequestBody.create(this, poiForm.latitude.toString())
                },
                MediaType.parse("text/plain").run {
                    RequestBody.create(this, poiForm.longitude.toString())
                },
                MediaType.parse("text/plain").run {
                    RequestBody.create(this, poiForm.cityId.toString())
                }).enqueue(AddPoiCallback(context,listener))
        }

        @JvmStatic
        fun executeUpload(context: Context, listener: OnUploadListener, jsonUpload: JsonUpload, fileToSend: File) {
            // The whole file is turned into JSON strings, one a block, before the first request is
            // enqueued, so reading it happens on the caller's thread.
            val blocks = getUploadPhotoString(jsonUpload, fileToSend)
            // Blocks go in order, each once the server has accepted the one before.
            fun send(i: Int) {
                // The last block gets a null continuation, which ends the chain. Example with
                // three blocks: send(0) passes a lambda calling send(1), send(1) passes one
                // calling send(2), and send(2) passes null. blocks[0] always exists, because
                // getUploadPhotoString returns at least one string.
                TuristaClientObject.TURISTA_JAVA_CLIENT.upload(blocks[i]).enqueue(ExecuteUploadCallback(context, listener, if (i < blocks.lastIndex) { { send(i + 1) } } else null))
            }
            send(0)
        }

        @JvmStatic
        fun executeAddRoute(context: Context, listener: OnUploadListener, form: RouteForm) {
            // The GPX file is the only binary part, sent under the form name "gpxFile" with the
            // file's own name as application/octet-stream. Every other field is text/plain.
            TuristaClientObject.TURISTA_JAVA_CLIENT.addRoute(
                MultipartBody.Part.createFormData("gpxFile", form.gpxFile.name,
                    RequestBody.create(MediaType.parse("application/octet-stream"), form.gpxFile)
                ),
                MediaType.parse("text/plain").run {
                    RequestBody.create(this, form.name)
                },
                MediaType.parse("text/plain").run {
                    RequestBody.create(this, form.lenght.toString())
                },
                MediaType.parse("text/plain").run {
                    RequestBody.create(this, form.difficulty.toString())
                },
                MediaType.parse("text/plain").run {
                    RequestBody.create(this, form.description.toString())
                },
                MediaType.parse("text/plain").run {
                    RequestBody.create(this, form.username.toString())
                },
                MediaType.parse("text/plain").run {
                    RequestBody.create(this, form.cityId.toString())
                },
                MediaType.parse("text/plain").run {
                    RequestBody.create(this, form.typeId.toString())
                }
            ).enqueue(AddRouteCallback(context, listener))
        }

        @JvmStatic
        fun executeGetPoisWithRating(context: Context, listener: OnResultListener, routeId: Int) {
            TuristaClientObject.TURISTA_JAVA_CLIENT.getPoisForRoute(routeId).enqueue(PoisWithRatingCallback(context, listener))
        }

        @JvmStatic
        fun executeBanners(context: Context, listener: OnResultListener) {
            // Banners come from three requests: ET actions, ET banners and visited POIs. All three
            // share bannerContainer and record their calls in callList, which only the rating
            // combiner receives.
            val callList: ArrayList<Call<*>> = arrayListOf()

            val bannerContainer = BannerContainer()
            val done = BannersProcessor(bannerContainer, listener, context)
            val combiner = BannerRatingsRequest(bannerContainer, context, callList, done)
            val mainCallback =
                BannersCallback(context, listener, bannerContainer, combiner)

            //ET actions
            val etCallActions = EtClient.instance.getActions().also { callList.add(it) }
            // One mainCallback instance takes both ET responses, so it is invoked twice and must
            // tell actions apart from banners. Its results go on to the combiner, not straight to
            // done.
            etCallActions.enqueue(mainCallback)

            //ET banners
            val etCallBanners = EtClient.instance.getBanners().also { callList.add(it) }
            etCallBanners.enqueue(mainCallback)

            //visited POIs
            val visitedPoisCall =
                TuristaClientObject.TURISTA_PHP_CLIENT.getVisited(
                    BodyVisit(
                        key,
                        RatingUtils.getDeviceId(
                            context
                        ),
                        "poi"
                    )
                ).also {
                    callList.add(it)
                }
            // The visited-POI result goes straight to done, so it skips the rating combiner.
            visitedPoisCall.enqueue(BannerVisitedCallback(bannerContainer, done))
        }

        @JvmStatic
        fun executeFulltext(
            context: Context,
            listener: OnResultListener,
            searchText: String,
            lastSentRequest: Long
        ) {
            // The search text is trimmed before sending. lastSentRequest is not sent to the
            // server; it is only handed to FulltextCallback.
            TuristaClientObject.TURISTA_PHP_CLIENT.getFulltextWithBanners(
                BodyFulltext(
                    key,
                    searchText.trim()
                )
            ).enqueue(
                FulltextCallback(
                    context,
                    listener,
                    lastSentRequest
                )
            )
        }

        @JvmStatic
        fun executeFulltextOld(
            context: Context,
            listener: OnResultListener,
            searchText: String,
            lastSentRequest: Long
        ) {
            // Uses the Java client's GET-style fulltext, which takes no key. The callback still
            // receives lastSentRequest.
            TuristaClientObject.TURISTA_JAVA_CLIENT.getFulltext(searchText.trim()).enqueue(
                FulltextOldCallback(
                    context,
                    listener,
                    lastSentRequest
                )
            )
        }

        @JvmStatic
        fun executeNearRoutes(
            context: Context,
            listener: OnResultListener,
            lat: Double,
            lng: Double
        ) {
            val callList: ArrayList<Call<*>> = arrayListOf()
            val routesContainer = NearRoutesContainer()
            val done = NearRoutesProcess(routesContainer, callList, listener, context)
            // The near-routes call goes into callList before it is enqueued. The same list goes to
            // NearRoutesProcess and NearRoutesCallback, so any later calls they add share it.
            TuristaClientObject.TURISTA_JAVA_CLIENT.getNearRoutes(lat, lng).also { callList.add(it) }
                .enqueue(
                    NearRoutesCallback(
                        routesContainer,
                        done,
                        context,
                        callList
                    )
                )
        }

        @JvmStatic
        fun executeNearPois(
            context: Context,
            listener: OnResultListener,
            lat: Double,
            lng: Double
        ) {
            // A single request with no container or processor. NearPoisCallback reports to the
            // listener by itself.
            TuristaClientObject.TURISTA_JAVA_CLIENT.getNearPois(lat, lng).enqueue(
                NearPoisCallback(
                    context,
                    listener
                )
            )
        }

        @JvmStatic
        fun executeAllVideos(context: Context, listener: OnResultListener) {
            // The only request here on the static client.
            TuristaClientObject.TURISTA_STATIC_CLIENT.getAllVideos().enqueue(
                AllVideosCallback(
                    context,
                    listener
                )
            )
        }

        @JvmStatic
        fun executeDetail(
            context: Context,
            listener: OnResultListener?,
            itemType: TuristaItemType,
            id: Long = 0
        ) {
            // Each part of the detail either sends a request whose callback fills container and
            // reports to done, or stores an empty default while holding the container's lock and
            // calls done directly with the number shown. Each request uses id.toInt(), so only ids
            // within Int range reach the server unchanged.
            val callList: ArrayList<Call<*>> = arrayListOf()
            val container = DetailContainer()
            // listener may be null here, unlike in every other execute method.
            val done = DetailProcessor(container, callList, listener, context)

            //city
            if (itemType == TuristaItemType.CITY) {
                TuristaClientObject.TURISTA_JAVA_CLIENT.getCity(id.toInt( ))
                    .also { callList.add(it) }.enqueue(CityCallback(container, done))
            } else {
                synchronized(container) {
                    container.cities = listOf()
                }
                Log.i("KONTEJNER", "cont.cities = listOf()")
                // Passes 3 to done directly, because no city request is made for this type.
                done.invoke(3)
            }

            //region
            if (itemType == TuristaItemType.REGION) {
                TuristaClientObject.TURISTA_JAVA_CLIENT.getRegion(id.toInt( ))
                    .also { callList.add(it) }.enqueue(RegionCallback(container, done))
            } else {
                synchronized(container) {
                    container.region = Region()
                }
                Log.i("KONTEJNER", "cont.region = Region()")
                done.invoke(6)
            }

            //routes
            itemType.getRouteCall(id.toInt( ))?.also { callList.add(it) }
                ?.enqueue(DetailRouteCallback(callList, container, done, context))
                ?: run {
                    synchronized(container) {
                        // For a POI without a route call, routes and ratingsRoute are left
                        // untouched, yet done(12) is still called.
                        if (itemType != TuristaItemType.POI) {
                            container.routes = listOf()
                            container.ratingsRoute = RatingResponse(
                                ban = false,
                                type = "",
                                ratings = listOf(),
                                error=false,
                                status=0
                            )
                        }
                    }
                    done.invoke(12)
                }

            //pois
            itemType.getPoiCall(id.toInt( ))?.also { callList.add(it) }
                ?.enqueue(PoiCallback(container, done, itemType, context, callList))
                ?: run {
                    synchronized(container) {
                        Log.i("KONTEJNER", "cont.pois = listOf()")
                        container.pois = listOf()
                        Log.i("KONTEJNER", "ratingsPoi = RatingResponse()")
                        container.ratingsPoi = RatingResponse(
                            ban = false,
                            type = "",
                            ratings = listOf(),
                            error=false,
                            status=0
                        )
                    }
                    done.invoke(23)
                }

            //photos
            TuristaClientObject.TURISTA_JAVA_CLIENT.getPhotos(itemType.paramName, id.toInt( ))
                .also { callList.add(it) }.enqueue(PhotoCallback(container, done))

            //videos
            if (itemType != TuristaItemType.REGION) {
                TuristaClientObject.TURISTA_PHP_CLIENT
                    .getVideos(BodyVideo(key,itemType.paramName, listOf(id.toInt( ))))
                    .also { callList.add(it) }.enqueue(VideoCallback(container, done))
            } else {
                synchronized(container) {
                    container.videos = VideoResponse(
                        "",
                        listOf(),
                        false,
                        200
                    )
                }
            }

            //visited
            if (itemType == TuristaItemType.CITY) {
                // Visited POIs are fetched only for a city. Every other type gets an empty
                // VisitedResponse and reports 30 to done.
                TuristaClientObject.TURISTA_PHP_CLIENT.getVisited(BodyVisit(key, RatingUtils.getDeviceId(context), "poi"))
                    .also { callList.add(it) }.enqueue(VisitedCallback(container, done))
            } else {
                synchronized(container) {
                    container.visitedIds = VisitedResponse(
                        "",
                        listOf(),
                        false,
                        200
                    )
                }
                done.invoke(30)
            }

            //ratings
            if (itemType == TuristaItemType.CITY) {
                // City ratings are requested only for cities; other types get an empty
                // RatingResponse.
                TuristaClientObject.TURISTA_PHP_CLIENT
                    .getRatings(BodyRating(key,RatingUtils.getDeviceId(context),itemType.paramName, listOf(id.toInt( ))))
                    .also { callList.add(it) }.enqueue(RatingsCityCallback(container, done))
            } else {
                synchronized(container) {
                    container.ratingsCity = RatingResponse(
                        ban = false,
                        type = "",
                        ratings = listOf(),
                        error=false,
                        status=0
                    )
                }
                Log.i("KONTEJNER", "cont.ratingsCity = RatingResponse()")
                done.invoke(33)
            }
        }

        @JvmStatic
        fun executeSearchBoth(
            context: Context,
            listener: OnResultListener,
            searchText: String,
            lastSendRequest: Long
        ) {
            // Both searches record their calls here, but the list is not passed to either callback
            // or to the processor.
            val callList: ArrayList<Call<*>> = arrayListOf()

            // One SearchContainer, carrying lastSendRequest, collects the old Java fulltext result
            // and the PHP fulltext-with-banners result. SearchBothProcess receives the outcome
            // from both callbacks.
            val container = SearchContainer(
                lastSendRequest = lastSendRequest
            )
            val done = SearchBothProcess(container, listener, context)

            //fulltext
            TuristaClientObject.TURISTA_JAVA_CLIENT.getFulltext(searchText.trim()).also { callList.add(it)}.enqueue(
                SearchBothOldCallback(
                    container,
                    done
                )
            )

            //fulltext with banners
            TuristaClientObject.TURISTA_PHP_CLIENT.getFulltextWithBanners(
                BodyFulltext(
                    key,
                    searchText.trim()
                )
            ).also { callList.add(it)}.enqueue(
                SearchBothNewCallback(
                    container,
                    done
                )
            )
        }

        /**
         * Overload for upload listeners. It reports error code 1 with the throwable's localized
         * message, or with error_no_data when there is no throwable or it has no message.
         */
        fun onError(
            context: Context,
            listener: OnUploadListener,
            throwable: Throwable? = null
        ) {
            listener.onResultCrash(
                Result(
                    1, throwable?.localizedMessage
                        ?: context.getString(R.string.error_no_data)
                )
            )
        }

        /**
         * Same behaviour as the upload overload, for OnResultListener.
         */
        fun onError(
            context: Context,
            listener: OnResultListener,
            throwable: Throwable? = null
        ) {
            listener.onResultCrash(
                Result(
                    1, throwable?.localizedMessage
                        ?: context.getString(R.string.error_no_data)
                )
            )
        }

        private fun getUploadPhotoString(
            jsonUpload: JsonUpload,
            fileToSend: File
        ): List<String> {
            // Taken once, so every block carries the same startTime.
            val date = Date()
            var fis: FileInputStream? = null
            // Each block is serialised from the current state of the shared jsonUpload. A stored
            // string does not change when later passes overwrite the fields.
            val adapter = Moshi.Builder().build().adapter(JsonUpload::class.java)
            val blocks = ArrayList<String>()
            try {
                fis = FileInputStream(fileToSend)
                val fileLength = fileToSend.length().toDouble()
                // The block count is the file length divided by 102400, rounded up, with a minimum
                // of 1. Example: a 250000-byte file gives 2.44, which rounds up to 3 blocks at
                // offsets 0, 102400 and 204800, the last read being 45200 bytes.
                val blockCount = ceil(fileLength / 102400).toLong( ).takeIf { it >= 1 } ?: 1L
                var sendPos = 0L
                var read: Int
                var partCounter = 1L
                var blockBuffer = ByteArray(102400)
                // Each pass writes its values into the same jsonUpload and keeps its JSON. For an
                // empty file the loop never runs and this method sets none of the block fields.
                while (fis.read(blockBuffer).also { read = it } != -1) {
                    // předám indexy a délky
                    jsonUpload.blockNumber = partCounter++
                    jsonUpload.blockOffset = sendPos
                    // The offset of the next block is the sum of all bytes read so far.
                    sendPos += read
                    if (read < 102400) {
                        // Base64.encode takes the whole array, so a short final read must be
                        // trimmed first. Otherwise stale bytes from the previous block would be
                        // sent. After this block, the next read returns -1 and ends the loop.
                        blockBuffer = blockBuffer.copyOfRange(0, read) // fix for last block!
                    }
                    // For a full block this encodes exactly 102400 bytes.
                    jsonUpload.blockData = Base64.encode(blockBuffer)
                    jsonUpload.startTime = date.time
                    jsonUpload.fileName = fileToSend.name
                    // The length is measured once, before reading, and repeated unchanged in every
                    // block.
                    jsonUpload.fileLength = fileLength.toLong( )
                    jsonUpload.blockCount = blockCount
                    blocks.add(adapter.toJson(jsonUpload))
                }
            } catch (e: Exception) {
                // Read errors are only logged. The blocks read before the failure are still
                // returned.
                Log.e("TAG", "Could not send file: " + fileToSend.name, e)
            } finally {
                // The stream is closed whether reading succeeded or failed. A close failure is
                // only logged and does not change the returned blocks.
                fis?.run {
                    try {
                        close()
                    } catch (e: IOException) {
                        Log.e(
                            "TAG",
                            "Could not close input stream for local file!", e
                        )
                    }
                }
            }
            // With no block read, jsonUpload is sent as it stands.
            return blocks.ifEmpty { listOf(adapter.toJson(jsonUpload)) }
        }
    }
}
