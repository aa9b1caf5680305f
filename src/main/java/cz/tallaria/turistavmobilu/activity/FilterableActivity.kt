/*
 * Base activity that adds a region spinner and a filter menu item to the side-menu screen, and
 * leaves subclasses to react to them. onCreate inflates the filterable layout into the inherited
 * container, then points container at the inner sub-container so subclass content is nested inside
 * it. Spinner selections reach spinnerFilterChanged with the row id. The menu item opens
 * showFilterActionBarDialog. Location updates reach locationChanged only when getLocationEnabled
 * returns true.
 */
package cz.tallaria.turistavmobilu.activity

import android.location.Location
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.SpinnerAdapter

import androidx.lifecycle.Observer

import cz.tallaria.turistavmobilu.R
import cz.tallaria.turistavmobilu.RegionData
import cz.tallaria.turistavmobilu.adapter.RegionsAdapter
import cz.tallaria.turistavmobilu.livedata.LocationLiveData

abstract class FilterableActivity : SideMenuActivity(),
                                    AdapterView.OnItemSelectedListener {

    private var menuFilterItem: MenuItem? = null

    internal var spRegions: Spinner? = null

    open fun getLocationEnabled(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        layoutInflater.inflate(R.layout.activity_filterable, container)
        // This must come after the inflate above, because the sub-container does not exist until
        // then; later subclass inflations then land inside it.
        container = findViewById(R.id.subContainer)

        // If an override returns a null adapter, no spinner is set up and spRegions stays null.
        getSpinnerFilterAdapter()?.let {
            spRegions = findViewById(R.id.spRegions)
            spRegions!!.setAdapter(it)
            spRegions!!.setSelection(spRegions!!.adapter.count)
            spRegions!!.onItemSelectedListener = this
        }


        // This is read once, during onCreate, so a subclass's override must already return true at
        // that point.
        if (getLocationEnabled()) {
            LocationLiveData.getInstance().observe(this, Observer {
                // Null location values are dropped, so locationChanged only ever receives a real
                // Location.
                it?.let {
                    locationChanged(it)
                }
            })
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menu?.let {
            menuFilterItem = it.add(0, MENU_FILTER, 0, R.string.filter)
            menuFilterItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            menuFilterItem?.setIcon(R.drawable.ic_action_1464627749_filter)
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            MENU_FILTER -> {
                showFilterActionBarDialog()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    open fun getSpinnerFilterAdapter(): SpinnerAdapter? {
        return RegionsAdapter(this, RegionData.getRegions())
    }

    abstract fun showFilterActionBarDialog()

    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        spinnerFilterChanged(id)
    }

    override fun onNothingSelected(parent: AdapterView<*>) {
        //nothing to do
    }

    abstract fun spinnerFilterChanged(id: Long)

    open fun locationChanged(loc: Location) {
        //override if necessary
    }
}
