/*
 * Feeds a list of full-text search results, each row shown in one of two layouts: a banner row
 * when the result has a banner URL, otherwise a search row with title, icon and distance. setData
 * removes duplicate ids, applies the category flags, works out distances from the given location
 * and sorts the visible rows nearest first. resultList holds the rows on screen and
 * resultCopyOfAll the de-duplicated rows before filtering. setFilter rebuilds resultList from that
 * copy and tells the activity whether to show its empty message, but until setData has run it only
 * stores the flags.
 */
package cz.tallaria.turistavmobilu.adapter

import android.content.Context
import android.location.Location
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.loopj.android.image.SmartImageView

import cz.tallaria.turistavmobilu.R
import cz.tallaria.turistavmobilu.activity.FulltextActivity2
import cz.tallaria.turistavmobilu.model.FulltextRow
import cz.tallaria.turistavmobilu.tool.DistanceTool

class FulltextSearchAdapter2(val context: FulltextActivity2, var resultList: List<FulltextRow>) : BaseAdapter() {

    /**
     * The view types 0 and 1 must stay below getViewTypeCount, because ListView uses them as
     * indices when it recycles views.
     */
    var ROW_BANNER = 0
        private set
    val ROW_SEARCH = 1

    /**
     * Stays null until setData runs; setFilter checks for null before it filters.
     */
    internal var resultCopyOfAll: List<FulltextRow>? = null

    /**
     * A true flag means rows of that category are shown.
     */
    internal var filterPoi = true
    internal var filterRoute = true
    internal var filterCity = true
    internal var filterAction = true

    override fun getCount(): Int = resultList.size

    override fun getItem(position: Int): FulltextRow = resultList[position]

    override fun getItemId(position: Int): Long = resultList[position].id.toLong()

    override fun getViewTypeCount(): Int {
        return 2
    }

    override fun getItemViewType(position: Int): Int {
        // A null or empty bannerUrl makes the row a search row.
        return if(getItem(position).bannerUrl.isNullOrEmpty()) {
            ROW_SEARCH
        } else {
            ROW_BANNER
        }

    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // ListView hands back only views of the same view type, so a recycled view already has the
        // right layout and only needs inflating when it is null.
        var v = convertView
        if (v == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            if(getItemViewType(position) == ROW_SEARCH) {
                v = inflater.inflate(R.layout.row_search, parent, false)
            } else {
                v = inflater.inflate(R.layout.row_banner, parent, false)
            }
        }
        val item = getItem(position)
        if(getItemViewType(position) == ROW_SEARCH) {
            prepareSearchRow(v!!, item.title, item.iconRes, item.iconUrl, item.type, item.distance, position)
        } else {
            prepareBannerRow(v!!, item.bannerUrl, item.distance, position)
        }

        return v
    }

    fun setData(data: List<FulltextRow>, loc: Location?) {
        // toMutableList works on a new list, so the removals in handleDuplicates never change the
        // caller's list.
        resultCopyOfAll = handleDuplicates(data.toMutableList())
        resultList = filter(resultCopyOfAll!!)
        // refreshDistances may sort and notify by itself; the notify call below runs either way,
        // for the filtered list.
        refreshDistances(loc)
        notifyDataSetChanged()
    }

    private fun prepareSearchRow(v: View, title: String, iconRes: Int, iconUrl: String, type: String, distance: Float, position: Int) {
        val tvText = v.findViewById<TextView>(R.id.tvText)
        tvText.text = title

        val tvDistance = v.findViewById<TextView>(R.id.tvDistance)
        // Float.MAX_VALUE marks an unknown distance and hides the label; 12.34 shows as "12.3 km",
        // with the decimal separator of the default locale.
        if (distance != Float.MAX_VALUE) {
            tvDistance.text = String.format("%.1f km", distance)
            tvDistance.visibility = View.VISIBLE
        } else {
            tvDistance.visibility = View.GONE
        }

        val ivIco = v.findViewById<ImageView>(R.id.ivIco)
        val ivImg = v.findViewById<SmartImageView>(R.id.ivImg)

        // A route without a photo gets the icon like any other row, so a reused row shows nothing
        // of the row before it.
        if (type.equals("route", ignoreCase = true) && iconUrl.length > 0) {
            ivImg.setImageUrl(iconUrl)
            ivIco.visibility = View.GONE
            ivImg.visibility = View.VISIBLE
        } else {
            ivIco.setImageResource(iconRes)
            ivIco.visibility = View.VISIBLE
            ivImg.visibility = View.GONE
        }
    }

    private fun prepareBannerRow(v: View, bannerUrl: String, distance: Float, position: Int) {
        val tvDistance = v.findViewById<TextView>(R.id.tvDistance)
        if (distance != Float.MAX_VALUE) {
            tvDistance.text = String.format("%.1f km", distance)
            tvDistance.visibility = View.VISIBLE
        } else {
            tvDistance.visibility = View.GONE
        }
        val ivBanner = v.findViewById<SmartImageView>(R.id.ivBanner)
        // ic_empty_image is passed for both image resources that this overload takes.
        ivBanner.setImageUrl(bannerUrl, R.drawable.ic_empty_image, R.drawable.ic_empty_image)

        val vSpace = v.findViewById<View>(R.id.vSpace)
        addMarginLastItem(vSpace, position)

        val ivVisitedBadge = v.findViewById<ImageView>(R.id.visitedImage)
        // The visited badge is hidden in every banner row.
        ivVisitedBadge.visibility = View.GONE
    }


    private fun addMarginLastItem(v: View, position: Int) {
        // The spacer shows only under the last row, and only when that row's position is above 5.
        // With 7 rows, position 6 shows it; with 5 rows, position 4 does not.
        v.visibility = if (position == count - 1 && position > 5) View.VISIBLE else View.GONE
    }

    fun setFilter(filterPoi: Boolean, filterRoute: Boolean, filterCity: Boolean, filterAction: Boolean) {
        this.filterPoi = filterPoi
        this.filterRoute = filterRoute
        this.filterCity = filterCity
        this.filterAction = filterAction
        if(resultCopyOfAll == null) {
            return
        }
        // When every category is on, the full copy itself becomes the visible list.
        if(this.filterPoi && this.filterRoute && this.filterCity && this.filterAction) {
            resultList = resultCopyOfAll!!
        } else {
            resultList = mutableListOf()
            for(row in resultCopyOfAll!!) {
                // Each row is added at most once. The city flag covers city, touristRegion and
                // region, and rows of any other type are dropped as soon as one flag is off.
                if(this.filterPoi && row.type == "poi") {
                    (resultList as MutableList).add(row)
                } else if(this.filterRoute && row.type == "route") {
                    (resultList as MutableList).add(row)
                } else if(this.filterCity && (row.type == "city" || row.type == "touristRegion" || row.type == "region")) {
                    (resultList as MutableList).add(row)
                } else if(this.filterAction && row.type == "action") {
                    (resultList as MutableList).add(row)
                }
            }
        }
        // The rebuilt list is in the order of the full copy, so it is sorted again from the
        // activity's location.
        refreshDistances(context.actualLocation)
        if(resultList.isEmpty()) {
            context.showText(R.string.empty_fulltext)
        } else {
            context.hideText()
        }
        notifyDataSetChanged()
    }

    private fun filter(resultList: List<FulltextRow>):List<FulltextRow> {
        // With all flags on or all flags off the input is returned unchanged, so both cases show
        // every row when data arrives.
        if((filterPoi && filterRoute && filterCity && filterAction)
                || (!filterPoi && !filterRoute && !filterCity && !filterAction)) {
            return resultList
        }
        val newRes = mutableListOf<FulltextRow>()
        for(row in resultList) {
            if(filterPoi && row.type == "poi") {
                newRes.add(row)
            } else if(filterRoute && row.type == "route") {
                newRes.add(row)
            } else if(filterCity && (row.type == "city" || row.type == "touristRegion" || row.type == "region")) {
                newRes.add(row)
            } else if(filterAction && row.type == "action") {
                newRes.add(row)
            }
        }
        return newRes
    }

    fun isFilterPoi():Boolean {
        return filterPoi
    }

    fun isFilterRoute():Boolean {
        return filterRoute
    }

    fun isFilterCity():Boolean {
        return filterCity
    }

    fun isFilterAction():Boolean {
        return filterAction
    }

    /**
     * A null location leaves the distances and the order as they are.
     */
    fun refreshDistances(loc: Location?) {
        if (loc == null) {
            return
        }
        for(row in resultList) {
            // Distances are written into the row objects themselves, so rows that setFilter later
            // brings back from the full copy carry them too.
            row.distance = DistanceTool.calculateDistance(loc.latitude, loc.longitude, row.lat.toDouble(), row.lng.toDouble())
        }
        // sortedBy is stable, so rows with equal distances keep their relative order.
        val sortedList = resultList.sortedBy { it.distance }
        var different = false
        // The list is replaced and notified only when the sort changes the position of some row.
        sortedList.forEachIndexed { index, fulltextRow ->
            if(fulltextRow != resultList[index]) {
                different = true
            }
        }
        if(different) {
            resultList = sortedList
            notifyDataSetChanged()
        }
    }

    // Among rows sharing an id, keeps the one with a banner, otherwise the action over the poi
    fun handleDuplicates(data: MutableList<FulltextRow>): List<FulltextRow> {
        // The rules apply in order. A row with a banner beats one without; if both or neither have
        // a banner, an action beats a poi; any other pair with the same id is kept. For example, a
        // poi and an action both with id 5 and no banner lose the poi.
        val keysToRemove = LinkedHashSet<FulltextRow>()
        data.forEachIndexed { index, row ->
            for (i in index + 1 until data.size) {
                val innerRow = data[i]
                if(row.id == innerRow.id) {
                    if(row.bannerUrl.length == 0 && innerRow.bannerUrl.length > 0) {
                        keysToRemove.add(row)
                    } else if(innerRow.bannerUrl.length == 0 && row.bannerUrl.length > 0) {
                        keysToRemove.add(innerRow)
                    } else if(row.type == "poi" && innerRow.type == "action") {
                        keysToRemove.add(row)
                    } else if(innerRow.type == "poi" && row.type == "action") {
                        keysToRemove.add(innerRow)
                    }
                }
            }
        }
        if(keysToRemove.size > 0) {
            // Every row in the set is removed in one pass after all pairs have been compared, so a
            // row marked by several pairs is removed just once.
            data.removeAll(keysToRemove)
        }
        return data
    }
}
