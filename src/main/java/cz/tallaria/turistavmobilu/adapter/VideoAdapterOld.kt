/*
 * Shows a list of videos in a RecyclerView, one YouTube thumbnail per row, and filters that list
 * by region or by selected city ids. Each holder starts initializing its thumbnail as soon as it
 * is created. Each thumbnail keeps its own state in view tags: its initialization state, its
 * loader and its current video id. onBindViewHolder stores the id first and then either restarts
 * initialization or hands the id to the ready loader. While initialization is still running, the
 * success callback picks up the stored id. All loaders are gathered in one shared list so
 * releaseLoaders can free them together.
 */
package cz.tallaria.turistavmobilu.adapter

import android.content.Context
import android.location.Location
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubeThumbnailLoader
import com.google.android.youtube.player.YouTubeThumbnailView
import cz.tallaria.turistavmobilu.R
import cz.tallaria.turistavmobilu.filtering.CityFilterUtils
import cz.tallaria.turistavmobilu.filtering.FilterableInterface
import cz.tallaria.turistavmobilu.model.Video
import cz.tallaria.turistavmobilu.tool.YoutubeUtils

/**
 * These are the states stored under the R.id.initialize tag of each thumbnail, and
 * onBindViewHolder branches on them.
 */
private const val UNINITIALIZED = 1
private const val INITIALIZING = 2
private const val INITIALIZED = 3

class VideoAdapterOld(
    private val context: Context,
    private val origList: MutableList<Video>,
    private val cfu: CityFilterUtils
) : RecyclerView.Adapter<VideoAdapterOld.VideoViewHolder>(), FilterableInterface {

    /**
     * This is the displayed copy that filters replace, while origList stays the source that region
     * filtering and resetToAll start from.
     */
    var list = origList.toMutableList()
    /**
     * A value of -1 means no region filter, and resetToAll reapplies a region only when this is
     * above -1.
     */
    var lastRegionId: Long = -1
    var lastLocation: Location? = null

    /**
     * This list is shared with every holder so that loaders created in callbacks can be released
     * from the adapter.
     */
    val loaders: MutableList<YouTubeThumbnailLoader> = mutableListOf()

    class VideoViewHolder(
        val view: View,
        val loaders: MutableList<YouTubeThumbnailLoader>
    ) : RecyclerView.ViewHolder(view) {

        val thumbnail: YouTubeThumbnailView = view.findViewById(R.id.img_thumbnail)

        init {
            initialize()
        }

        fun initialize() {
            // reset the thumbnail state and start initializing its loader
            thumbnail.setTag(R.id.initialize, INITIALIZING)
            // Clearing the loader and video id tags keeps values from an earlier initialization
            // from being used.
            thumbnail.setTag(R.id.thumbnailloader, null)
            thumbnail.setTag(R.id.videoid, "")
            thumbnail.setImageResource(R.drawable.ic_empty_image)
            thumbnail.initialize("YOUR_YOUTUBE_API_KEY", object :
                YouTubeThumbnailView.OnInitializedListener {

                override fun onInitializationSuccess(
                    youTubeThumbnailView: YouTubeThumbnailView,
                    youTubeThumbnailLoader: YouTubeThumbnailLoader
                ) {
                    // Once this state is set, later binds skip initialization and call setVideo on
                    // the stored loader directly.
                    thumbnail.setTag(R.id.initialize, INITIALIZED)
                    thumbnail.setTag(R.id.thumbnailloader, youTubeThumbnailLoader)
                    // Collected once, so that releaseLoaders() frees every loader made.
                    loaders.add(youTubeThumbnailLoader)
                    youTubeThumbnailLoader.setOnThumbnailLoadedListener(object :
                        YouTubeThumbnailLoader.OnThumbnailLoadedListener {

                        override fun onThumbnailLoaded(youTubeThumbnailView: YouTubeThumbnailView, loadedVideoId: String) {
                        }

                        override fun onThumbnailError(
                            youTubeThumbnailView: YouTubeThumbnailView,
                            errorReason: YouTubeThumbnailLoader.ErrorReason
                        ) {

                        }
                    })

                    // if we have a video ID we can assign it to the loader now
                    val videoId = thumbnail.getTag(R.id.videoid) as String?
                    if (videoId != null && videoId.isNotEmpty()) {
                        youTubeThumbnailLoader.setVideo(videoId)
                    }
                }

                override fun onInitializationFailure(
                    youTubeThumbnailView: YouTubeThumbnailView,
                    youTubeInitializationResult: YouTubeInitializationResult
                ) {
                    // Going back to UNINITIALIZED makes the next bind of this holder call
                    // initialize() again.
                    thumbnail.setTag(R.id.initialize, UNINITIALIZED)
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val infl = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val v = infl.inflate(R.layout.row_video, parent, false)
        // Every holder receives the same loaders list.
        return VideoViewHolder(v, loaders)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        // Only the first url of each video is used, and first() throws if that list is empty.
        val videoUrl = list[position].url.first()
        val videoId = YoutubeUtils.getIdFromurl(videoUrl)
        // The id is stored before the state check so that a holder still INITIALIZING loads it
        // from its success callback.
        holder.thumbnail.setTag(R.id.videoid, videoId)

        // INITIALIZING has no branch because the pending success callback reads the id stored
        // above.
        when (holder.thumbnail.getTag(R.id.initialize) as Int) {
            UNINITIALIZED -> holder.initialize()
            INITIALIZED -> {
                val tl = holder.thumbnail.getTag(R.id.thumbnailloader) as YouTubeThumbnailLoader
                tl.setVideo(videoId)
            }
        }
    }

    /**
     * For example, 125 seconds gives 125 / 60.0 = 2.08, truncated to 2, and 125 % 60 = 5, so the
     * result is "2:05".
     */
    fun formatSec(sec: Int) = String.format(
        "%d:%02d",
        ((sec.toDouble() / 60.0).toInt()),
        sec % 60
    )

    fun filterByRegion(regionId: Long) {
        // A regionId of -1 shows everything; otherwise the Long is converted to Int and compared
        // with each video's regionId.
        list = if(regionId == -1L) {
            origList
        } else {
            origList.filter { videoItem ->
                videoItem.regionId == regionId.toInt()
            }.toMutableList()
        }
        notifyDataSetChanged()
        // The region is remembered so that resetToAll can reapply it.
        lastRegionId = regionId
    }

    fun sortByDistance(loc: Location?) {

    }

    override fun filterByTypes() {
        // This filters the current list, so it narrows any active region filter, and videos with a
        // null cityId are always dropped.
        list = list.filter { elem ->
            val selectedIds = cfu.selectedIds
            if(elem.cityId == null) {
                false
            } else {
                selectedIds.contains(elem.cityId!!.toLong())
            }
        }.toMutableList()

        notifyDataSetChanged()
    }

    override fun resetToAll() {
        // It rebuilds from a fresh copy of origList, then reapplies the last region filter if one
        // was set.
        list = origList.toMutableList()
        if(lastRegionId > -1) {
            list = list.filter { it.regionId == lastRegionId.toInt() }.toMutableList()
        }
        notifyDataSetChanged()
    }

    /**
     * Every loader collected from successful initializations is released.
     */
    fun releaseLoaders() {
        for (loader in loaders) {
            loader.release()
        }
    }
}
