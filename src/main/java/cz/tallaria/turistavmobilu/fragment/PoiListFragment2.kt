/*
 * Shows POIs that arrive through poisDidLoad in a list, and offers a filter menu action and
 * location-aware updates. When a list arrives, preparePois stores it, collects its type ids,
 * builds a PoiAdapter for the list view and opens the detail screen when a row is tapped. One
 * PoiFilterUtils instance is passed both to each adapter and to the filter dialog. After onResume
 * subscribes the fragment, a LocationActivity host sends location updates, which are forwarded to
 * the current adapter.
 */
package cz.tallaria.turistavmobilu.fragment

import android.graphics.PorterDuff
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.ProgressBar

import cz.tallaria.turistavmobilu.LocationAwareFragment
import cz.tallaria.turistavmobilu.R
import cz.tallaria.turistavmobilu.activity.DetailActivity2
import cz.tallaria.turistavmobilu.activity.LocationActivity
import cz.tallaria.turistavmobilu.adapter.PoiAdapter
import cz.tallaria.turistavmobilu.delegates.IPoisFragmentDelegate
import cz.tallaria.turistavmobilu.dto.BannerDto
import cz.tallaria.turistavmobilu.dto.PoiDto
import cz.tallaria.turistavmobilu.filtering.PoiFilterUtils
import cz.tallaria.turistavmobilu.network.TuristaItemType

/**
 * Fragment displaying the list of all POIs.
 */
class PoiListFragment2 : BannerFragment(), LocationAwareFragment,
    IPoisFragmentDelegate {

    /**
     * Replaced on each preparePois call and null until the first list arrives, so earlier location
     * updates are dropped and the filter dialog receives null.
     */
    internal var poiAdapter: PoiAdapter? = null
    internal var poiBanner: BannerDto? = null
    internal var routeBanner: BannerDto? = null
    internal var pois: List<PoiDto> = emptyList()
    /**
     * Holds the type ids of every list passed to preparePois and is never cleared, so ids from
     * earlier lists remain among the filter choices.
     */
    private val availablePoiTypes = HashSet<Int>()
    private val poiFilterUtils: PoiFilterUtils = PoiFilterUtils()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, the menu callbacks below are not invoked for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.fragment_poi_list2, container,
            false)

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        val progressBar = rootView.findViewById<ProgressBar>(R.id.progressBar)
        progressBar.indeterminateDrawable.setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_IN)
    }

    override fun onResume() {
        super.onResume()
        (activity as? LocationActivity)?.subscribeFragment(this)
    }

    override fun poisDidLoad(_pois: List<PoiDto>?) {
        // requireView throws IllegalStateException when the fragment has no view, so this callback
        // must arrive between onCreateView and the view's destruction.
        setBannerSpacers(requireView().findViewById(R.id.vBannerLeftSpace), requireView().findViewById(R.id.vBannerRightSpace))

        if ((_pois != null) && (_pois.isNotEmpty()))
            pois = _pois
            if (activity != null) preparePois(pois)

        // Runs whatever arrived, so a null or empty result still hides the loading overlay.
        if ((requireView().findViewById<FrameLayout>(R.id.frame_loading) != null)) {
            val loadingFrame = requireView().findViewById<FrameLayout>(R.id.frame_loading)
            loadingFrame.visibility = View.GONE
        }
    }

    fun preparePois(pois : List<PoiDto>) {
        this.pois = pois

        if (requireView().findViewById<ListView>(R.id.lvList) != null) {
            pois.forEach{ availablePoiTypes.add(it.typeId.toInt() )}

            // The same poiFilterUtils goes into every new adapter and into the filter dialog.
            poiAdapter = PoiAdapter(activity, pois, poiFilterUtils)
            requireView().findViewById<ListView>(R.id.lvList).adapter = poiAdapter
            requireView().findViewById<ListView>(R.id.lvList).onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // The detail screen gets the adapter's id for the tapped position, and
                    // activity!! throws if the fragment is detached when the tap arrives.
                    startActivity(DetailActivity2.getIntent(activity!!, TuristaItemType.POI, poiAdapter!!.getItemId(position), true))
                }
            }

            // Gives the new adapter the host's current location immediately instead of waiting for
            // the next update; the location is null when the host is not a LocationActivity.
            onLocationChanged((activity as? LocationActivity)?.getCurrentLocation())
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_filter) {
            poiFilterUtils.showFilterDialog(activity, poiAdapter, availablePoiTypes)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The item is only unhidden here, not inflated, so it must already be in the menu; if it
        // is missing, nothing happens.
        val item = menu.findItem(R.id.action_filter)
        if (item != null) {
            item.isVisible = true
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onLocationChanged(location: Location?) {
        poiAdapter?.onLocationChange(location)
    }

    companion object {
        // Factory method
        fun getInstance(): PoiListFragment2 {
            return PoiListFragment2()
        }
    }
}
