/*
 * Shows videos in a RecyclerView, with each row giving the name, length, thumbnail and an optional
 * distance, and opens the video when tapped. The full list is kept once, with top videos first.
 * Each filter rebuilds the shown list from it, re-sorts that list by the last known location and
 * notifies the view. Distances are stored on the Video objects themselves, so computeDistances has
 * to run after lastLocation is set for the distance sort to have values to order by.
 */
package cz.tallaria.turistavmobilu.adapter

import android.content.Context
import android.location.Location
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import cz.tallaria.turistavmobilu.R
import cz.tallaria.turistavmobilu.filtering.CityFilterUtils
import cz.tallaria.turistavmobilu.filtering.FilterableInterface
import cz.tallaria.turistavmobilu.model.Video
import cz.tallaria.turistavmobilu.tool.YoutubeUtils
import kotlin.comparisons.compareBy
import kotlin.comparisons.nullsLast

class VideoAdapter(private val context: Context, videos: List<Video>, private val cfu: CityFilterUtils) :
    RecyclerView.Adapter<VideoAdapter.VideoViewHolder>(), FilterableInterface {

    /**
     * Fixed base for every filter and reset, ordered by top descending and never changed
     * afterwards.
     */
    private val origList = videos.sortedByDescending { it.top }
    /**
     * -1 means no region is selected, and resetToAll reapplies the region only when this is above
     * -1.
     */
    private var lastRegionId = -1L

    var list: List<Video> = origList.toMutableList()
    var lastLocation: Location? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return VideoViewHolder(layoutInflater.inflate(R.layout.row_video, parent, false))
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val item = list[position]
        // The id from the first URL feeds both the thumbnail and the click handler below.
        val id = YoutubeUtils.getIdFromurl(item.url.first())

        holder.videoName.text = item.name ?: ""
        holder.videoLength.text = item.length?.let { formatSec(it) } ?: ""

        YoutubeUtils.setVideoThumbnail(holder.thumbnail, id)

        // A null distance hides the label, so rows without coordinates or without a location show
        // no distance.
        item.distance?.let {
            holder.videoDistance.visibility = View.VISIBLE
            holder.videoDistance.text = "%.1f km".format(it)
        } ?: run { holder.videoDistance.visibility = View.GONE }

        holder.cardContainer.setOnClickListener {
            YoutubeUtils.watchYoutubeVideo(context, id)
        }
    }

    class VideoViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val videoName: TextView = view.findViewById(R.id.tv_name)
        val cardContainer: CardView = view.findViewById(R.id.cv_card)
        val videoLength: TextView = view.findViewById(R.id.tv_length)
        val videoDistance: TextView = view.findViewById(R.id.tvDistance)
        val thumbnail: ImageView = view.findViewById(R.id.img_thumbnail)
    }

    /**
     * Turns seconds into minutes:seconds with padded seconds, so 125 becomes 2:05.
     */
    private fun formatSec(seconds: Int): String {
        val m = seconds / 60
        val s = seconds % 60
        return "%d:%02d".format(m, s)
    }

    fun filterByRegion(selectedRegionId: Long) {
        list = if (selectedRegionId == -1L)
            origList
        else
            origList.filter { it.regionId != null && it.regionId == selectedRegionId.toInt() }

        sortByDistance(lastLocation)

        notifyDataSetChanged()
        lastRegionId = selectedRegionId
    }

    override fun filterByTypes() {
        // This starts from the full list, so it drops any region filter and keeps videos whose
        // cityId, widened to Long, is among the selected ids.
        list = origList.filter { cfu.selectedIds.contains(it.cityId?.toLong()) }

        sortByDistance(lastLocation)
        notifyDataSetChanged()
    }

    override fun resetToAll() {
        list = origList.toMutableList()
        if (lastRegionId > -1) {
            list = list.filter { it.regionId == lastRegionId.toInt() }
        }

        sortByDistance(lastLocation)
        notifyDataSetChanged()
    }

    fun computeDistances() {
        // Does nothing until a location is known.
        val loc = lastLocation ?: return

        for (video in origList) {
            if (video.lat != null && video.lng != null) {
                val place = Location("")
                place.latitude = video.lat ?: 0.0
                place.longitude = video.lng ?: 0.0

                // distanceTo returns metres, and dividing by 1000 gives the kilometres that the
                // row label shows.
                video.distance = loc.distanceTo(place) / 1000
            } else video.distance = null
        }

        for (video in list) {
            if (video.lat != null && video.lng != null) {
                val place = Location("")
                place.latitude = video.lat ?: 0.0
                place.longitude = video.lng ?: 0.0

                video.distance = loc.distanceTo(place) / 1000
            } else video.distance = null
        }
    }

    // Both sorts are stable: top videos come first, ordered by distance within each group
    fun sortByDistance(loc: Location?) {
        // Without a location the current order is kept as it is.
        if (loc == null)
            return

        // Videos without a distance go to the end.
        list = list.sortedWith(compareBy<Video, Float?>(nullsLast()) { it.distance })
        list = list.sortedByDescending { it.top }
    }

}
