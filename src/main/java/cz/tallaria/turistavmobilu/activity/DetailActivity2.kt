/*
 * Shows the detail screen for a city, route, POI or region item. onCreate reads the item type, id
 * and optional banner from the launching intent, shows a progress dialog and starts an
 * asynchronous detail request with this activity as the listener. When the result arrives,
 * onResultAvailable fills the shared DetailViewModel, builds DetailAdapter's tabs from whatever
 * data the model holds, and sets the toolbar title. The options menu handles favourites, geo
 * navigation, adding an event to the calendar, rating and search. The adapter, the model's data
 * and the saved tab index are only usable after the result has arrived.
 */
package cz.tallaria.turistavmobilu.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.PopupWindow
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.h6ah4i.android.tablayouthelper.TabLayoutHelper
import cz.tallaria.turistavmobilu.Constants
import cz.tallaria.turistavmobilu.CustomTabLayout2
import cz.tallaria.turistavmobilu.CykloApplication
import cz.tallaria.turistavmobilu.DetailViewModel
import cz.tallaria.turistavmobilu.EternalUtils
import cz.tallaria.turistavmobilu.FavouritesManipulator
import cz.tallaria.turistavmobilu.HackyViewPager
import cz.tallaria.turistavmobilu.R
import cz.tallaria.turistavmobilu.Utils
import cz.tallaria.turistavmobilu.dto.BannerDto
import cz.tallaria.turistavmobilu.dto.PoiDto
import cz.tallaria.turistavmobilu.fragment.ActionBannersFragment
import cz.tallaria.turistavmobilu.fragment.ActionFragment
import cz.tallaria.turistavmobilu.fragment.DescriptionFragment
import cz.tallaria.turistavmobilu.fragment.GalleryFragment
import cz.tallaria.turistavmobilu.fragment.MapFragment
import cz.tallaria.turistavmobilu.fragment.MapFragment2
import cz.tallaria.turistavmobilu.fragment.PoiDescriptionFragment
import cz.tallaria.turistavmobilu.fragment.PoiListFragment
import cz.tallaria.turistavmobilu.fragment.PoiListFragment2
import cz.tallaria.turistavmobilu.fragment.RouteDescriptionFragment
import cz.tallaria.turistavmobilu.fragment.RouteListFragment
import cz.tallaria.turistavmobilu.fragment.TipsBannerFragment
import cz.tallaria.turistavmobilu.model.DetailContainer
import cz.tallaria.turistavmobilu.network.ClientCallHelper
import cz.tallaria.turistavmobilu.network.TuristaItemType
import cz.tallaria.turistavmobilu.task.OnResultListener
import cz.tallaria.turistavmobilu.tool.Result
import java.text.ParseException
import java.util.Date
import java.util.Locale

/**
 * Acts as its own OnResultListener, so the detail request started in onCreate reports back through
 * onResultAvailable or onResultCrash.
 */
class DetailActivity2 : LocationActivity(), OnResultListener {

    lateinit var type: TuristaItemType
    /**
     * Stays 0 when the intent has no Long "id" extra; onCreateOptionsMenu checks favourites only
     * for ids greater than 0.
     */
    var id: Long = 0
    var banner: BannerDto? = null
    lateinit var model: DetailViewModel
    /**
     * Null until onResultAvailable builds it, so rating and the rate dialog do nothing before the
     * detail data has loaded.
     */
    var adapter: DetailAdapter? = null
    /**
     * Filled from the saved "tab" key in onRestoreInstanceState and applied as the pager's
     * starting page in prepareViewPager.
     */
    var lastSelectedTab: Int = 0
    var isFavourite: Boolean = false
    /**
     * While this is set, onBackPressed closes the popup instead of finishing the activity.
     */
    var galleryPopupWindow: PopupWindow? = null
    /**
     * Kept from onCreateOptionsMenu so that onResultAvailable can show or hide the calendar item
     * later; it is null until the menu is created.
     */
    private var menu: Menu? = null

    companion object {
        /**
         * The overloads write the extras "type" and "id"; onCreate and onCreateOptionsMenu read
         * these back, and onCreate also reads "banner".
         */
        @JvmStatic
        fun getIntent(ctx: Context, type: TuristaItemType, id: Long): Intent {
            val intent = Intent(ctx, DetailActivity2::class.java)
            intent.putExtra("type", type)
            intent.putExtra("id", id)
            return intent
        }

        @JvmStatic
        fun getIntent(ctx: Context, type: TuristaItemType, id: Long, showRating: Boolean): Intent {
            val intent = Intent(ctx, DetailActivity2::class.java)
            intent.putExtra("type", type)
            intent.putExtra("id", id)
            intent.putExtra("showRating", showRating)
            return intent
        }

        @JvmStatic
        fun getIntent(ctx: Context, type: TuristaItemType, id: Long, showRating: Boolean, banner: BannerDto): Intent {
            val intent = Intent(ctx, DetailActivity2::class.java)
            intent.putExtra("type", type)
            intent.putExtra("id", id)
            intent.putExtra("showRating", showRating)
            intent.putExtra("banner", banner)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing null instead of savedInstanceState means the superclass gets no saved state, so
        // the fragment manager does not recreate old fragments; the adapter builds fresh ones once
        // the data arrives.
        super.onCreate(null)

        // The type extra is required: the !! and the hard cast throw if it is missing or has the
        // wrong type.
        type = intent.extras!!["type"] as TuristaItemType
        id = intent.extras!!["id"] as? Long ?: 0
        banner = intent.extras!!["banner"] as? BannerDto

        menu?.let {
            isFavourite = FavouritesManipulator.isItemWithIdInFavourites(this, id)
            it.findItem(R.id.action_favourites)?.let {
                if (isFavourite) {
                    it.setIcon(R.drawable.ic_action_action_favorite)
                } else {
                    it.setIcon(R.drawable.ic_action_action_favorite_outline)
                }
            }
        }

        // The layout is inflated into the container supplied by the superclass. The progress
        // dialog stays up until onResultAvailable, onResultCrash or onPause hides it.
        layoutInflater.inflate(R.layout.activity_detail, container)
        etShowProgressDialog()

        // Only regions turn off banners; every other type keeps them.
        doBanners = when (type) {
            TuristaItemType.REGION -> false
            else -> true
        }

        // ViewModelProviders returns the same DetailViewModel instance for this activity across
        // configuration changes.
        model = ViewModelProviders.of(this).get(DetailViewModel::class.java)

        // The call is asynchronous, so nothing below may rely on the model being filled yet.
        ClientCallHelper.executeDetail(this, this, type, id)
    }

    override fun onPause() {
        etHideDialog()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (outState != null) {
            // The tab index is saved only when the pager view can be found.
            if (findViewById<ViewPager>(R.id.pager) != null) {
                val index = findViewById<ViewPager>(R.id.pager).currentItem
                outState.putInt("tab", index)
            }
        }
        super.onSaveInstanceState(outState)
    }

    override fun onBackPressed() {
        // The first back press with a gallery popup closes it and clears the reference. A later
        // back press finishes the activity directly rather than calling super.
        if (galleryPopupWindow != null) {
            if (galleryPopupWindow!!.isShowing) {
                galleryPopupWindow!!.dismiss()
                galleryPopupWindow = null
            }
        } else {
            finish()
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // The index is only stored here. prepareViewPager applies it when the detail result
        // arrives.
        lastSelectedTab = savedInstanceState.getInt("tab", 0)
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The type is read again from the intent, so the menu resource matches the item even if
        // the lateinit field is not yet set. Regions get their own menu.
        val type = intent.extras!!["type"] as TuristaItemType
        val menuRes = when (type) {
            TuristaItemType.REGION -> R.menu.region
            else -> R.menu.city_detail_navig
        }
        menuInflater.inflate(menuRes, menu)

        // An id of 0 means no id was passed, so the favourite icon keeps the default from the menu
        // resource.
        if (id > 0) {
            isFavourite = FavouritesManipulator.isItemWithIdInFavourites(this, id)
            menu.findItem(R.id.action_favourites)?.let {
                if (isFavourite) {
                    it.setIcon(R.drawable.ic_action_action_favorite)
                } else {
                    it.setIcon(R.drawable.ic_action_action_favorite_outline)
                }
            }
        }
        this@DetailActivity2.menu = menu
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_addToCalendar -> {
                addToCalendarIfAction()
                return true
            }
            R.id.action_directions -> {
                try {
                    // The navigation data builds a geo URI. For example, lat 50.08, lng 14.42 and
                    // name Castle give "geo:50.08,14.42?q=50.08,14.42(Castle)". The label is not
                    // encoded. If no installed app handles the URI, startActivity throws and an
                    // error dialog is shown, unless the activity is already finishing.
                    val navigData: DetailViewModel.NavigData = model.navigData
                    if (navigData.isNotNull()) {
                        val latitude = navigData.lat
                        val longitude = navigData.lng
                        val label = navigData.name
                        val uriBegin = "geo:$latitude,$longitude"
                        val query = "$latitude,$longitude($label)"
                        val uriString = "$uriBegin?q=$query"
                        val uri = Uri.parse(uriString)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(intent)
                    }
                } catch (e: ActivityNotFoundException) {
                    if (!isFinishing) {
                        showErrorDialog(null, getString(R.string.error_navigation_not_found), null).show()
                    }
                }
                return true
            }
            R.id.action_favourites -> {
                // The icon is set from what the favourites store holds after the call, keyed by
                // model.favId, rather than by flipping the current state.
                model.callFavAdd(this)
                isFavourite = if (FavouritesManipulator.isItemWithIdInFavourites(this, model.favId)) {
                    item.setIcon(R.drawable.ic_action_action_favorite)
                    true
                } else {
                    item.setIcon(R.drawable.ic_action_action_favorite_outline)
                    false
                }
                return true
            }
            R.id.action_rating -> {
                // Rating is skipped until the adapter exists, which means until the detail data
                // has loaded.
                adapter?.let { model.callRating(this, it) }
                return true
            }
            R.id.action_search -> {
                startActivity(Intent(this, FulltextActivity2::class.java))
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    private fun prepareToolbar() {
        // The title comes from whichever entity matches the type. "Detail" is used for other types
        // or when the name is null.
        val title: String? = when (type) {
            TuristaItemType.CITY -> model.city?.name
            TuristaItemType.ROUTE -> model.route?.name
            TuristaItemType.POI -> model.poi?.name
            TuristaItemType.REGION -> model.region?.name
            else -> null
        }
        supportActionBar?.let { it.title = if (title != null) title else "Detail" }
    }

    private fun prepareViewPager() {
        val fm = supportFragmentManager
        adapter = DetailAdapter(fm, model, type)
        // With a limit of 99, every tab's fragment is kept alive rather than only the neighbours,
        // so the fragment references held by the adapter stay attached.
        findViewById<ViewPager>(R.id.pager).offscreenPageLimit = 99
        findViewById<ViewPager>(R.id.pager).adapter = adapter
        TabLayoutHelper(findViewById<CustomTabLayout2>(R.id.tabLayout), findViewById<ViewPager>(R.id.pager)).setAutoAdjustTabModeEnabled(true)
        // The saved tab is selected before the tab layout is linked, so the linked tabs start on
        // the restored page.
        findViewById<ViewPager>(R.id.pager).setCurrentItem(lastSelectedTab)
        findViewById<CustomTabLayout2>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.pager))
    }


    /**
     * Each type passes its matching description fragment. Nothing happens if the adapter is not
     * built yet or if the description tab was left out because the description was empty.
     */
    fun showRateDialog(v: View) {
        when (type) {
            TuristaItemType.CITY -> {
                adapter?.descriptionFragment?.let {
                    Utils.showRateDialog(this, model.city, it)
                }
            }
            TuristaItemType.POI -> {
                adapter?.poiDescriptionFragment?.let {
                    Utils.showRateDialog(this, model.poi, it)
                }
            }
            TuristaItemType.ROUTE -> {
                adapter?.routeDescriptionFragment?.let {
                    Utils.showRateDialog(this, model.route, it)
                }
            }
            else -> {}
        }
    }

    override fun onResultCrash(result: Result?) {
        // On failure the progress dialog is hidden. The error is processed only while the activity
        // is not finishing.
        etHideDialog()
        if (!isFinishing) {
            processError(result)
        }
    }

    override fun onResultAvailable(result: Any?) {
        // The model must be initialized before prepareViewPager, because DetailAdapter reads the
        // model's data while choosing its tabs. The result is cast directly to DetailContainer.
        model.initialize(id, type, result as DetailContainer, banner)

        prepareViewPager()
        prepareToolbar()

        etHideDialog()

        // If the menu has not been created yet, the calendar item keeps the visibility set in its
        // menu resource.
        menu?.let {
            it.findItem(R.id.action_addToCalendar)?.let {
                it.isVisible = model.isAction
            }
        }
    }


    /**
     * Only the first action of the POI is used. If actionDate fails to parse, from stays null and
     * nothing is started. If only toDate fails, the event is created with a null end date.
     */
    fun addToCalendarIfAction() {
        model.poi?.let {

            if (it.actions.isNotEmpty()) {

                val formatter = Constants.dateFormat

                var from: Date? = null
                var to: Date? = null

                try {
                    from = formatter.parse(it.actions[0].actionDate)
                    to = formatter.parse(it.actions[0].toDate)
                } catch (e: ParseException) {
                    e.printStackTrace()
                }

                if (from != null) {
                    val title = it.actions[0].name
                    val description = it.actions[0].description

                    val intent = EternalUtils.addToCalendar(title, from, to, description, "")
                    EternalUtils.startIntentSafe(this, intent)
                }
            }
        }
    }

    override fun onDestroy() {
        // The adapter is cleared only if a view with the view_pager id exists in the current
        // layout.
        findViewById<HackyViewPager>(R.id.view_pager)?.let { it.adapter = null }
        super.onDestroy()
    }

    /**
     * The fragment list is built once, in init, from the model's state at that moment. References
     * to the description and map fragments are kept so the activity can reach them for rating and
     * POI loading.
     */
    class DetailAdapter(fm: FragmentManager, private val model: DetailViewModel, private val type: TuristaItemType) : FragmentPagerAdapter(fm) {
        private val fragments: List<Fragment>
        var descriptionFragment: DescriptionFragment? = null
        var poiDescriptionFragment: PoiDescriptionFragment? = null
        var routeDescriptionFragment: RouteDescriptionFragment? = null
        var poiMapFragment: MapFragment2? = null

        init {
            this.fragments = prepareFragments()
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        /**
         * The title is chosen by the fragment's class, so two tabs of the same class share a
         * title. Route lists are titled as tips for a city and as close routes otherwise. Unknown
         * fragments get a null title, and names are upper-cased in the default locale.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            val f = fragments[position]
            val name = when (f) {
                is RouteDescriptionFragment -> R.string.section_Description
                is PoiDescriptionFragment -> R.string.section_Description
                is ActionFragment -> R.string.section_Actions
                is GalleryFragment -> R.string.section_Photos
                is RouteListFragment -> if(type == TuristaItemType.CITY) R.string.section_Tips else R.string.section_Close_routes
                is MapFragment2 -> R.string.section_Map
                is MapFragment -> R.string.section_Map
                is DescriptionFragment -> R.string.section_Description
                is PoiListFragment -> R.string.section_Interest_points
                is PoiListFragment2 -> R.string.section_Interest_points
                is TipsBannerFragment -> R.string.section_TripTips
                is ActionBannersFragment -> R.string.section_Actions
                else -> {
                    Log.i("NULL", "else -> null")
                    return null
                }
            }

            return CykloApplication.context.getString(name).toUpperCase(Locale.getDefault())
        }

        /**
         * Tabs are added in a fixed order: description, gallery, map, routes, POIs, tips, actions.
         * For example, a route with a description and photos and no banners yields
         * RouteDescriptionFragment, GalleryFragment, MapFragment2 and PoiListFragment2.
         */
        fun prepareFragments(): List<Fragment> {
            val fragments = ArrayList<Fragment>()
            if (shouldShowDescription()) {

                when (type) {
                    TuristaItemType.ROUTE -> {
                        val routeDescription = RouteDescriptionFragment()
                        fragments.add(routeDescription)
                        routeDescriptionFragment = routeDescription
                    }
                    TuristaItemType.POI -> {
                        poiDescriptionFragment = PoiDescriptionFragment.getInstance()
                        fragments.add(poiDescriptionFragment!!)
                    }
                    else -> {
                        descriptionFragment = DescriptionFragment.getInstance()
                        fragments.add(descriptionFragment!!)
                    }
                }
            }

            if (model.photoUrls?.isNotEmpty() == true) {
                fragments.add(GalleryFragment.getInstance())
            }

            // Only POIs and routes get a map. The route map is kept in poiMapFragment so the
            // asynchronous POI load below can feed it.
            if (type == TuristaItemType.POI) {
                fragments.add(MapFragment.getInstance())
            } else if (type == TuristaItemType.ROUTE) {
                poiMapFragment = MapFragment2.getInstance()
                fragments.add(poiMapFragment!!)
            }

            // Routes never show a list of other routes. Other types show one only when the model
            // has at least one route.
            if (type != TuristaItemType.ROUTE && model.routes?.isNotEmpty() == true) {
                fragments.add(RouteListFragment.getInstance())
            }

            if (type == TuristaItemType.ROUTE) {

                // A route's POIs are fetched asynchronously, with the id passed as an Int. The
                // list tab is added right away, before its data arrives. On success, both the list
                // and the map receive the POIs. On failure, both receive an empty list and a toast
                // is shown.
                model.route?.let {
                    val id = it.id

                    if (id != null) {
                        val poiListFragment = PoiListFragment2.getInstance()

                       ClientCallHelper.executeGetPoisWithRating(CykloApplication.context, object : OnResultListener {
                           override fun onResultAvailable(result: Any) {
                               val pois = result as List<PoiDto>
                               poiListFragment.poisDidLoad(pois)
                               poiMapFragment?.poisDidLoad(pois)
                           }

                           override fun onResultCrash(result: Result) {
                               poiListFragment.poisDidLoad(ArrayList())
                               poiMapFragment?.poisDidLoad(ArrayList())

                               Toast.makeText(CykloApplication.context, CykloApplication.context.getString(R.string.pois_not_loaded), Toast.LENGTH_SHORT).show()
                           }
                       }, id.toInt())

                        fragments.add(poiListFragment)
                    }
                }
            } else if (type != TuristaItemType.POI && model.pois?.isNotEmpty() == true) {
                // for a city, the POI list is shown only when it is not a real city
                if (type == TuristaItemType.CITY) {
                    // A null city or a null realCity flag also hides the list, because only an
                    // explicit false passes.
                    if (model.city?.realCity == false) {
                        fragments.add(PoiListFragment.getInstance())
                    }
                } else {
                    fragments.add(PoiListFragment.getInstance())
                }
            }

            // The tips and actions tabs appear only when the model holds at least one banner of
            // that kind.
            if (model.tipBanners?.isNotEmpty() == true) {
                fragments.add(TipsBannerFragment.getInstance())
            }

            if (model.actionBanners?.isNotEmpty() == true) {
                fragments.add(ActionBannersFragment.getInstance())
            }

            return fragments
        }

        private fun shouldShowDescription(): Boolean {
            // The description text is taken through the type itself. A null or empty description
            // leaves out the description tab and, with it, the fragment that the rate dialog
            // needs.
            val description = type.getDescription(model)
            return description != null && description.isNotEmpty()
        }
    }
}
