/*
 * Shows routes for a set of city ids passed in the intent, with a region spinner narrowed to the
 * regions of those cities and a type filter in the action bar. onCreate reads the extras and
 * builds RegionsAdapter, which needs cityIds already set. It then shows a wait dialog whose cancel
 * closes the screen. When a route list reaches OnRouteResultListener, it is wrapped in a
 * RouteAdapter. Region selections, location updates and the filter dialog all act on that adapter,
 * and all of them share one RouteFilterUtils.
 */
package cz.tallaria.turistavmobilu.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.RegionData;
import cz.tallaria.turistavmobilu.adapter.RouteAdapter;
import cz.tallaria.turistavmobilu.dto.RouteDto;
import cz.tallaria.turistavmobilu.dto.SearchDto;
import cz.tallaria.turistavmobilu.filtering.RouteFilterUtils;
import cz.tallaria.turistavmobilu.network.TuristaItemType;
import cz.tallaria.turistavmobilu.task.OnResultListener;
import cz.tallaria.turistavmobilu.tool.Result;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MenuCustomRouteActivity extends LocationActivity {

    /**
     * Extra keys written by getIntent and read back in onCreate, so both sides must use the same
     * constants.
     */
    protected static final String PARAM_CITY_IDS = "cityIds";
    protected static final String PARAM_TITLE = "title";
    ListView lvRoutes;
    Spinner spRegions;
    RouteAdapter adapter;
    /**
     * One instance for the screen's whole life, handed both to each RouteAdapter and to the filter
     * dialog.
     */
    RouteFilterUtils routeFilterUtils = new RouteFilterUtils();
    /**
     * Assigned in onCreate from the intent before RegionsAdapter.showOnlyRelevant iterates over
     * it, so that call must stay after the assignment.
     */
    ArrayList<Long> cityIds;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_menu_custom_routes, container);

        // Unchecked cast of the serializable extra; getIntent stores an ArrayList<Long> under this
        // key.
        cityIds = (ArrayList<Long>) getIntent().getSerializableExtra(PARAM_CITY_IDS);
        String title = getIntent().getStringExtra(PARAM_TITLE);
        getSupportActionBar().setTitle(title);

        lvRoutes = findViewById(R.id.lvRoutes);
        spRegions = findViewById(R.id.spRegions);

        // Region list gains a hidden sentinel entry with id -1, then is narrowed to the regions of
        // cityIds.
        RegionsAdapter regionsAdapter = new RegionsAdapter(RegionData.getRegions());
        regionsAdapter.showOnlyRelevant();
        spRegions.setAdapter(regionsAdapter);
        // getCount() excludes the sentinel, so this index is the sentinel's own position; getView
        // draws it as the empty "Vyberte kraj" hint.
        spRegions.setSelection(regionsAdapter.getCount());
        // Selections only reach the routes once the route adapter exists; see
        // OnRegionSelectedListener.
        spRegions.setOnItemSelectedListener(new OnRegionSelectedListener());
        sendTask();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.nearest_routes, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_filter) {
            // Opens the type filter over the current route adapter; the dialog works through the
            // same routeFilterUtils the adapter was built with.
            routeFilterUtils.showFilterDialog(this,adapter);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Only shows the wait dialog; cancelling it finishes the activity.
     */
    private void sendTask(){
        showWaitDialogIfNotShowing(null, getString(R.string.data_loading), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                MenuCustomRouteActivity.this.finish();
            }
        });


    }


    /**
     * Turns a delivered result into the list's adapter, applies the known location, hooks up item
     * clicks and closes the wait dialog.
     */
    private class OnRouteResultListener implements OnResultListener{
        @Override
        public void onResultAvailable(Object result) {
            List<RouteDto> list = null;
            try {
                // If the result is not a List, the ClassCastException is swallowed and list stays
                // null, which is passed to RouteAdapter as is.
                list = (List<RouteDto>) result;
            } catch (ClassCastException e) {
            }
            adapter = new RouteAdapter(MenuCustomRouteActivity.this,list,routeFilterUtils);
            // Prefers location over mLastLocation so distances are set on the new adapter before
            // it is shown.
            if (location != null) {
                onLocationActualized(location);
            } else if (mLastLocation != null){
                onLocationActualized(mLastLocation);
            }
            lvRoutes.setAdapter(adapter);
            lvRoutes.setOnItemClickListener(new OnRouteItemListener());

            hideDialog();
        }

        @Override
        public void onResultCrash(Result result) {
            // The wait dialog is hidden first; confirming or cancelling the error dialog both
            // finish the activity.
            hideDialog();
            showErrorDialog(getString(R.string.app_name), getString(R.string.error_no_connection), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
        }
    }
    private class OnRouteItemListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the row through the list's current adapter, so the position maps to the row as
            // displayed.
            RouteDto routeDto = (RouteDto) lvRoutes.getAdapter().getItem(position);

            startActivity(DetailActivity2.getIntent(MenuCustomRouteActivity.this, TuristaItemType.ROUTE,routeDto.getId()));
        }
    }

    @Override
    protected void onLocationActualized(Location location) {
        // Location updates that arrive before any result are ignored; afterwards each one
        // refreshes distances and re-applies the type filter.
        if ((adapter != null))  {
            adapter.onLocationChange(location);
            adapter.filterByTypes();
        }

    }




    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the inherited dialog and drops the reference so it does not outlive the paused
        // window.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


    //Creates internal intent
    public static Intent getIntent(Context context, String title,  ArrayList<Long> cityIds) {
        // Bundles the title and city ids that onCreate reads back; ArrayList is used because the
        // extra must be Serializable.
        Intent intent = new Intent(context,MenuCustomRouteActivity.class);
        intent.putExtra(PARAM_CITY_IDS, cityIds);
        intent.putExtra(PARAM_TITLE, title);
        return intent;
    }

    /**
     * Spinner adapter over regions with one trailing id -1 sentinel that serves as the "choose a
     * region" hint but is not counted as an item.
     */
    public class RegionsAdapter extends BaseAdapter {
        List<SearchDto> regions;

        private RegionsAdapter(List<SearchDto> regions) {
            if (regions == null) regions = new ArrayList<>();
            // Copied into a new list so adding the sentinel leaves the caller's list untouched;
            // null input becomes an empty list plus the sentinel.
            this.regions = new LinkedList<>(regions);
            this.regions.add(new SearchDto((long) -1, "", "", (long) -1));

        }

        @Override
        public int getCount() {
            // Hides the sentinel from the dropdown. For example, 4 regions plus the sentinel give
            // size 5 and count 4.
            return regions.size()-1;
        }

        public void showOnlyRelevant() {
            ArrayList<Long> regionsIds = new ArrayList<Long>();
            // Maps each city to its region; duplicate region ids are harmless because they are
            // only used in contains().
            for (Long cityId:cityIds) {
                regionsIds.add(RegionData.getRegionId(cityId));
            }
            // Keeps the sentinel through the filter, otherwise the hint row and the getCount()
            // offset would no longer match.
            regionsIds.add((long)-1);


            ArrayList<SearchDto> regions2show = new ArrayList<>();
            // Walks the original order, so kept regions keep their order and the sentinel, added
            // last, stays last.
            for (SearchDto region:regions) {
                if (regionsIds.contains(region.getId())) {
                    regions2show.add(region);
                }
            }
            regions = regions2show;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return regions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return ((SearchDto) getItem(position)).getId();
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            if (v == null) {
                v = getLayoutInflater().inflate(R.layout.row_region_spinner, parent, false);
            }

            TextView tvText = v.findViewById(R.id.tvText);
            ImageView ivIco = v.findViewById(R.id.ivIco);
            SearchDto item = (SearchDto) getItem(position);
            // The sentinel draws as empty text with a hint and no icon.
            if (item.getId() == -1) {
                tvText.setText("");
                tvText.setHint("Vyberte kraj");
                ivIco.setImageDrawable(null);
            } else {
                tvText.setText(item.getName());
                tvText.setHint("");

                // Default icon; entries of type "region" instead get a drawable looked up from
                // RegionData by name and id.
                int icoResId = R.drawable.ic_turisticke_regiony;
                if (item.getType().equalsIgnoreCase("region")) {
                    int regionDrawableId = RegionData.getDrawableByRegion(item.getName());
                    icoResId = RegionData.getDrawableByRegion(item.getId(), regionDrawableId);
                }
                ivIco.setImageResource(icoResId);
            }

            // Shows the spacer only under the last counted region. With 4 regions, that is
            // position 3.
            if (position == getCount()-1) {
                v.findViewById(R.id.vSpace).setVisibility(View.VISIBLE);
            } else {
                v.findViewById(R.id.vSpace).setVisibility(View.GONE);
            }
            return v;
        }

    }

    private class OnRegionSelectedListener implements AdapterView.OnItemSelectedListener  {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Before the routes load, selections are ignored; afterwards the chosen region's id,
            // -1 for the hint, filters the routes.
            if (adapter != null) {
                SearchDto region = (SearchDto) spRegions.getItemAtPosition(position);
                adapter.filterByRegions(region.getId());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
}
