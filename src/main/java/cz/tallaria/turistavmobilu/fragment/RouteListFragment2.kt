/*
 * Shows POIs that arrive through poisDidLoad in a list and forwards location updates to it. A
 * non-empty list goes to preparePois, which stores the list, collects its type ids, builds a
 * PoiAdapter with the fragment's PoiFilterUtils and opens the detail screen when a row is tapped.
 * After onResume subscribes the fragment, a LocationActivity host sends location updates, which
 * reach the adapter through onLocationChanged. View lookups use requireView, which throws when the
 * fragment has no view.
 */
package cz.tallaria.turistavmobilu.fragment

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ListView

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
class RouteListFragment2 : BannerFragment(), LocationAwareFragment,
    IPoisFragmentDelegate {

    /**
     * Null until the first non-empty list is prepared.
     */
    internal var poiAdapter: PoiAdapter? = null
    internal var poiBanner: BannerDto? = null
    internal var routeBanner: BannerDto? = null
    internal var pois: List<PoiDto> = emptyList()
    private val availablePoiTypes = HashSet<Int>()
    private val poiFilterUtils: PoiFilterUtils = PoiFilterUtils()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requests an options menu, although this class overrides no menu callbacks itself.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.fragment_poi_list2, container,
            false)

    override fun onResume() {
        // Subscribes on every resume, and only when the host is a LocationActivity; otherwise the
        // cast yields null and nothing is subscribed.
        super.onResume()
        (activity as? LocationActivity)?.subscribeFragment(this)
    }

    override fun poisDidLoad(_pois: List<PoiDto>?) {
        setBannerSpacers(requireView().findViewById(R.id.vBannerLeftSpace), requireView().findViewById(R.id.vBannerRightSpace))

        if ((_pois != null) && (_pois.isNotEmpty()))
            // Only a non-empty list replaces the adapter; after a null or empty result the
            // previous list stays on screen.
            preparePois(_pois)

        // Runs whether or not items arrived, so an empty load still removes the overlay.
        if ((requireView().findViewById<FrameLayout>(R.id.frame_loading) != null)) {
            val loadingFrame = requireView().findViewById<FrameLayout>(R.id.frame_loading)
            loadingFrame.visibility = View.GONE 
        }
    }

    fun preparePois(pois : List<PoiDto>) {
        this.pois = pois

        if (requireView().findViewById<ListView>(R.id.lvList) != null) {
            // The set keeps adding ids across calls and is never cleared.
            pois.forEach{ availablePoiTypes.add(it.typeId.toInt() )}
            poiAdapter = PoiAdapter(activity, pois, poiFilterUtils)
            requireView().findViewById<ListView>(R.id.lvList).adapter = poiAdapter
            requireView().findViewById<ListView>(R.id.lvList).onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // activity!! throws if the fragment is detached when the tap arrives.
                    startActivity(DetailActivity2.getIntent(activity!!, TuristaItemType.POI, poiAdapter!!.getItemId(position), true))
                }
            }
            // Gives the new adapter the current location immediately; the location is null when
            // the host is not a LocationActivity.
            onLocationChanged((activity as? LocationActivity)?.getCurrentLocation())
        }
    }

    override fun onLocationChanged(location: Location?) {
        // The safe call drops updates that arrive before any adapter exists.
        poiAdapter?.onLocationChange(location)
    }

    companion object {
        // Factory method
        fun getInstance(): RouteListFragment2 {
            return RouteListFragment2()
        }
    }
}
