/*
 * Runs a full-text search as the user types, lists the hits, and opens the matching detail screen
 * when a hit is tapped. SearchTextWatcher sends a request once the text has three or more
 * characters, and passes along the current time, which it has stored in lastSentRequest. Results
 * come back through onResultAvailable or onResultCrash, which fill the FulltextSearchAdapter and
 * hide the progress bar. The filter dialog hands four checkbox states to the adapter's setFilter.
 */
package cz.tallaria.turistavmobilu.activity;

import android.app.AlertDialog;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.adapter.FulltextSearchAdapter;
import cz.tallaria.turistavmobilu.dto.FulltextResultDto;
import cz.tallaria.turistavmobilu.dto.SearchDto;
import cz.tallaria.turistavmobilu.network.ClientCallHelper;
import cz.tallaria.turistavmobilu.network.TuristaItemType;
import cz.tallaria.turistavmobilu.task.OnResultListener;
import cz.tallaria.turistavmobilu.tool.Normalizer;
import cz.tallaria.turistavmobilu.tool.Result;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class FulltextActivity extends LocationActivity implements OnResultListener {

    EditText etSearch;
    ListView lvResult;
    ProgressBar progressBar;

    SearchTextWatcher searchTextWatcher;
    FulltextSearchAdapter adapter;

    /**
     * Time in milliseconds of the newest request sent; 0 until the first search. onResultAvailable
     * compares each result's stamp against it to drop stale responses.
     */
    long lastSentRequest = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.activity_fulltext, this.container);

        etSearch = findViewById(R.id.etSearch);
        lvResult = findViewById(R.id.lvResult);
        progressBar = findViewById(R.id.progressBar);

        searchTextWatcher = new SearchTextWatcher();
        // The list starts empty; rows appear only after a response arrives.
        adapter = new FulltextSearchAdapter(this, new ArrayList<SearchDto>());
        lvResult.setAdapter(adapter);
        etSearch.addTextChangedListener(searchTextWatcher);
        lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //hide keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

                SearchDto dto = (SearchDto) adapter.getItem(i);
                // The type strings are checked with separate ifs. "city" and "touristRegion" both
                // open a city detail, "poi" and "action" both open a POI detail, and any type not
                // handled here opens nothing.
                if(dto.getType().equals("region")) {
                    //open region detail
                    startActivity(DetailActivity2.getIntent(FulltextActivity.this, TuristaItemType.REGION, dto.getId()));
                }
                if(dto.getType().equals("city") || dto.getType().equals("touristRegion")) {
                    //open city detail
                    startActivity(DetailActivity2.getIntent(FulltextActivity.this, TuristaItemType.CITY, dto.getId()));
                }

                if (dto.getType().equals("route")) {
                    //open route detail
                    startActivity(DetailActivity2.getIntent(FulltextActivity.this, TuristaItemType.ROUTE, dto.getId()));
                }
                if (dto.getType().equals("poi") || dto.getType().equals("action")) {
                    //open poi detail
                    startActivity(DetailActivity2.getIntent(FulltextActivity.this, TuristaItemType.POI, dto.getId()));
                }

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fulltext, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.action_filter){
            //filter click
            showFilterDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResultAvailable(Object result) {
        FulltextResultDto resultDto = (FulltextResultDto)result;
        List<SearchDto> searchList = resultDto.getResult();
        // An empty result clears the list and hides the progress bar. A result stamped earlier
        // than the last sent request is dropped, empty or not, so a slow older response cannot
        // overwrite newer results.
        if (searchList.isEmpty() || (resultDto.getLastRequest() < lastSentRequest)) {
            // A stale response returns without calling stopLoading, so the progress bar stays up
            // until a response that is not older than the newest request arrives.
            if (searchList.isEmpty() && resultDto.getLastRequest() >= lastSentRequest) {
                //no results - clear list
                adapter.setData(new LinkedList<SearchDto>());
                stopLoading();
            }
            return;
        }
        adapter.setData(searchList);
        stopLoading();
    }

    @Override
    public void onResultCrash(Result result) {
        // Unlike onResultAvailable, a failure is not checked against lastSentRequest, so any
        // failed request clears the list and hides the progress bar.
        Log.e("ERROR", result.getMessage());
        adapter.setData(new LinkedList<SearchDto>());
        stopLoading();
    }

    private void showFilterDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getText(R.string.filter));
        final AlertDialog alertDialog = builder.create();
        // The checkboxes start from the adapter's current flags. Because the dialog cannot be
        // cancelled with back or an outside tap, closing it through the OK button applies the
        // boxes through the adapter's setFilter.
        View filterView = alertDialog.getLayoutInflater().inflate(R.layout.popup_filter, null);

        final CheckBox cbPoi = filterView.findViewById(R.id.cbPoi);
        cbPoi.setChecked(adapter.isFilterPoi());
        final CheckBox cbRoute = filterView.findViewById(R.id.cbRoute);
        cbRoute.setChecked(adapter.isFilterRoute());
        final CheckBox cbCity = filterView.findViewById(R.id.cbCity);
        cbCity.setChecked(adapter.isFilterCity());
        final CheckBox cbAction = filterView.findViewById(R.id.cbAction);
        cbAction.setChecked(adapter.isFilterAction());

        Button btOk = filterView.findViewById(R.id.btOk);
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                adapter.setFilter(cbPoi.isChecked(), cbRoute.isChecked(), cbCity.isChecked(), cbAction.isChecked());
            }
        });

        alertDialog.setView(filterView);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void startLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void stopLoading() {
        // INVISIBLE rather than GONE keeps the bar's space in the layout, and afterTextChanged
        // tests for exactly INVISIBLE before showing the bar again.
        progressBar.setVisibility(View.INVISIBLE);
    }

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (etSearch.getText() == null)
                return;

            String input = etSearch.getText().toString();
            // Three or more characters start a search; shorter text sends nothing and leaves the
            // current results in place. The stamp is taken before the call, so the request carries
            // the newest time.
            if(input.length() > 2){
                //enough long - start fulltext search
                lastSentRequest = new Date().getTime();
                if (mCurrentLocation != null){
                    Location loc = mCurrentLocation;
                    if (loc == null) {
                        loc = BaseActivity.location;
                    }
                    if (loc != null) {
                        Double la = loc.getLatitude();
                        Double ln = loc.getLongitude();
                    } else {
                        Log.e("FulltextActivity", "last location not known");
                    }
                }

                // Diacritics are stripped from the query before it is sent, and the same stamp
                // stored in lastSentRequest is passed to executeFulltextOld.
                String cleanText = Normalizer.removeDiacritic(input);
                ClientCallHelper.executeFulltextOld(FulltextActivity.this, FulltextActivity.this, cleanText, lastSentRequest);

                // The bar is switched on only when it is currently INVISIBLE; otherwise its
                // visibility is left as it is.
                if (progressBar.getVisibility() == View.INVISIBLE) {
                    startLoading();
                }
            }
        }
    }

}
