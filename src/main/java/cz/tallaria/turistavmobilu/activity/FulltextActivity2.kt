/*
 * Full-text search screen. Each edit of the search field that leaves more than two characters
 * records a request timestamp, strips diacritics and sends a search through ClientCallHelper, with
 * this activity as the listener. onResultAvailable accepts a response only if its timestamp is not
 * older than lastSentRequest. It then fills FulltextSearchAdapter2 with the converted results and
 * the current location, and switches the empty-result text and progress bar. Location updates
 * refresh the adapter's distances, a menu dialog edits the adapter's four type filters, and
 * tapping a row opens DetailActivity2 for the mapped item type.
 */
package cz.tallaria.turistavmobilu.activity

import android.app.AlertDialog
import android.content.Context
import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import cz.tallaria.turistavmobilu.R
import cz.tallaria.turistavmobilu.adapter.FulltextSearchAdapter2
import cz.tallaria.turistavmobilu.livedata.LocationLiveData
import cz.tallaria.turistavmobilu.model.ClassConverter
import cz.tallaria.turistavmobilu.model.FulltextResponseNew
import cz.tallaria.turistavmobilu.network.ClientCallHelper
import cz.tallaria.turistavmobilu.network.TuristaItemType
import cz.tallaria.turistavmobilu.task.OnResultListener
import cz.tallaria.turistavmobilu.tool.Normalizer

import java.util.Date
import java.util.LinkedList

class FulltextActivity2 : SideMenuActivity(), OnResultListener {

    var etSearch: EditText? = null
    var lvResult: ListView? = null
    var progressBar: ProgressBar? = null

    var adapter: FulltextSearchAdapter2? = null

    private lateinit var searchTextWatcher: SearchTextWatcher
    var actualLocation: Location? = null


    /**
     * Millisecond timestamp of the most recently sent search; it is zero until the first search is
     * sent.
     */
    internal var lastSentRequest: Long = 0

    init {
        // Seeds the location before any LiveData update arrives; it stays null if BaseActivity has
        // none yet.
        actualLocation = BaseActivity.location
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null update keeps the previous location, but the null is still passed on to
        // refreshDistances.
        LocationLiveData.getInstance().observe(this, Observer {
            it?.let{loc ->
                actualLocation = loc
            }
            adapter?.refreshDistances(it)
        })

        layoutInflater.inflate(R.layout.activity_fulltext, container)

        etSearch = findViewById<EditText>(R.id.etSearch)
        lvResult = findViewById<ListView>(R.id.lvResult)
        progressBar = findViewById<ProgressBar>(R.id.progressBar)

        searchTextWatcher = SearchTextWatcher()

        // Starts with an empty list; results only arrive later through setData.
        adapter = FulltextSearchAdapter2(this, mutableListOf())
        lvResult?.adapter = adapter
        etSearch?.addTextChangedListener(searchTextWatcher)

        lvResult?.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->

            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(etSearch?.windowToken, 0)
            val item = adapter?.getItem(position)
            if (item == null) {
                throw NullPointerException()
            }
            // touristRegion items open as CITY, and any unknown type falls back to POI.
            val itemType = when(item.type) {
                "region" -> TuristaItemType.REGION
                "city" -> TuristaItemType.CITY
                "route" -> TuristaItemType.ROUTE
                "touristRegion" -> TuristaItemType.CITY
                else -> TuristaItemType.POI
            }
            startActivity(DetailActivity2.getIntent(this@FulltextActivity2, itemType, item.id.toLong()))
        }


    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.fulltext, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        return if (id == R.id.action_filter) {
            showFilterDialog()
            true
        } else super.onOptionsItemSelected(item)

    }

    override fun onResultAvailable(result: Any) {
        // Expects a pair of the response and the timestamp that was handed to executeFulltext; any
        // other result type fails this unchecked cast.
        val fulltextResponse = (result as Pair<FulltextResponseNew, Long>)
        // A missing search list goes down the crash path with code 500, which clears the list and
        // may show an error.
        if (fulltextResponse.first.search == null) {
            onResultCrash(cz.tallaria.turistavmobilu.tool.Result(500, "Search list was null."))
            return
        }
        val data = ClassConverter.fulltextInfo(fulltextResponse.first.search)
        // A result is shown only if it answers the newest request; older ones are ignored.
        if (data.isNotEmpty() && fulltextResponse.second >= lastSentRequest) {
            adapter?.setData(data, actualLocation)
            hideText()
            stopLoading()
        } else if (data.isEmpty() && fulltextResponse.second >= lastSentRequest) {
            adapter!!.setData(LinkedList(), actualLocation)
            showText(R.string.empty_fulltext)
            stopLoading()
        }
    }

    /**
     * Clears the results no matter which request failed.
     */
    override fun onResultCrash(result: cz.tallaria.turistavmobilu.tool.Result) {
        Log.e("ERROR", result.message)
        adapter?.setData(LinkedList(), actualLocation)
        stopLoading()
        // The error is not processed once the activity is finishing.
        if (!isFinishing) {
            processError(result)
        }
    }

    fun hideText() {
        findViewById<RelativeLayout>(R.id.rlNoItems).visibility = View.GONE
    }

    fun showText(resId: Int) {
        findViewById<RelativeLayout>(R.id.rlNoItems).visibility = View.VISIBLE
        findViewById<TextView>(R.id.noItems).text = getString(resId)
    }

    /**
     * The checkboxes start from the adapter's current filter state, and the filters change only
     * when OK is pressed.
     */
    private fun showFilterDialog() {
        if (adapter == null) {
            return
        }
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setTitle(getText(R.string.filter))
        val alertDialog = dialogBuilder.create()
        val filterDialogView = alertDialog.layoutInflater.inflate(R.layout.popup_filter, null)
        val cbPoi = filterDialogView.findViewById<CheckBox>(R.id.cbPoi)
        cbPoi.isChecked = adapter!!.isFilterPoi()
        val cbRoute = filterDialogView.findViewById<CheckBox>(R.id.cbRoute)
        cbRoute.isChecked = adapter!!.isFilterRoute()
        val cbCity = filterDialogView.findViewById<CheckBox>(R.id.cbCity)
        cbCity.isChecked = adapter!!.isFilterCity()
        val cbAction = filterDialogView.findViewById<CheckBox>(R.id.cbAction)
        cbAction.isChecked = adapter!!.isFilterAction()
        val btOk = filterDialogView.findViewById<Button>(R.id.btOk)
        btOk.setOnClickListener {
            alertDialog.dismiss()
            adapter!!.setFilter(cbPoi.isChecked, cbRoute.isChecked, cbCity.isChecked, cbAction.isChecked)
        }
        alertDialog.setView(filterDialogView)
        // The dialog cannot be cancelled, so OK is the only way to close it.
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    private fun startLoading() {
        if (progressBar != null) {
            progressBar!!.visibility = View.VISIBLE
        }
    }

    /**
     * INVISIBLE rather than GONE; afterTextChanged checks for exactly this state before showing
     * the bar again.
     */
    private fun stopLoading() {
        if (progressBar != null) {
            progressBar!!.visibility = View.INVISIBLE
        }
    }

    /**
     * Every edit that leaves three or more characters sends its own request; stale answers are
     * filtered by the timestamp check in onResultAvailable.
     */
    private inner class SearchTextWatcher : TextWatcher{

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {
            if (etSearch!!.text != null) {
                val search = etSearch!!.text.toString()
                // For example, "ab" sends nothing, while "abc" sends a request.
                if (search.length > 2) {
                    // The timestamp is taken before sending, so any response to an earlier request
                    // falls below it.
                    lastSentRequest = Date().time
                    val text = Normalizer.removeDiacritic(search)
                    ClientCallHelper.executeFulltext(this@FulltextActivity2, this@FulltextActivity2, text, lastSentRequest)
                    if (progressBar != null && progressBar!!.visibility == View.INVISIBLE) {
                        startLoading()
                    }
                } else {
                    // The hint about too few letters appears only while the adapter holds no rows,
                    // so earlier results stay visible after the text is shortened.
                    if (adapter != null && adapter!!.isEmpty){
                        showText(R.string.notenoughletters)
                    }
                }
            }
        }
    }
}
