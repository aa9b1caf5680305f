/*
 * Lists points of interest near the device and opens a detail screen for a tapped one. Nothing
 * loads without fine-location permission; then a "no items" view is shown instead. sendTask asks
 * for nearby POIs only when mLastLocation is known; otherwise it just shows the wait dialog. Each
 * location update calls sendTask again and so starts a new request. Each result replaces
 * poiAdapter and rebuilds availablePoiTypes, and the filter dialog reads both.
 */
package cz.tallaria.turistavmobilu.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.adapter.PoiAdapter;
import cz.tallaria.turistavmobilu.dto.PoiDto;
import cz.tallaria.turistavmobilu.filtering.PoiFilterUtils;
import cz.tallaria.turistavmobilu.network.ClientCallHelper;
import cz.tallaria.turistavmobilu.network.TuristaItemType;
import cz.tallaria.turistavmobilu.task.OnResultListener;
import cz.tallaria.turistavmobilu.tool.Result;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import pub.devrel.easypermissions.EasyPermissions;

public class NearPoiActivity extends LocationActivity {

    private ListView lvPois;
    private PoiAdapter poiAdapter;
    /**
     * Distinct type ids of the latest result, offered by the filter dialog.
     */
    private Set<Integer> availablePoiTypes = new HashSet<>();
    /**
     * Kept across reloads and passed to every new PoiAdapter, so filter choices carry over.
     */
    private PoiFilterUtils poiFilterUtils = new PoiFilterUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_near_poi, container);

        lvPois = findViewById(R.id.lvPois);

        // load only when the location permission is granted
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            findViewById(R.id.noItems).setVisibility(View.GONE);
            sendTask();
        } else {
            findViewById(R.id.noItems).setVisibility(View.VISIBLE);
        }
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
            // Before the first result there is nothing to filter; the click is still consumed.
            if (poiAdapter != null) {
                poiFilterUtils.showFilterDialog(this,poiAdapter,availablePoiTypes);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    private void sendTask(){
        // Reads the inherited mLastLocation, not the location handed to onLocationActualized.
        if (mLastLocation != null) {
            showWaitDialogIfNotShowing(null, getString(R.string.data_loading), new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    NearPoiActivity.this.finish();
                }
            });
            // Results arrive in OnPoiResultListener; the open wait dialog stays until then.
            ClientCallHelper.executeNearPois(this, new OnPoiResultListener(), mLastLocation.getLatitude(), mLastLocation.getLongitude());
        } else {
            // Without a location the dialog waits for onLocationActualized to call sendTask again.
            showWaitDialogIfNotShowing(null, getString(R.string.data_loading), new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    NearPoiActivity.this.finish();
                }
            });

        }
    }


    private class OnPoiResultListener implements OnResultListener{
        @Override
        public void onResultAvailable(Object result) {
            List<PoiDto> list = null;

            try {
                // If the result is not a List, the exception is swallowed and list stays null
                // until the empty-list fallback below.
                list = (List<PoiDto>) result;
            } catch (ClassCastException e) {
            }

            if (list == null) list = new LinkedList<>(); // avoids null pointers when no list was returned

            // Collects the types present so the filter dialog offers only those; types of earlier
            // loads are dropped.
            availablePoiTypes.clear();
            for (PoiDto poiDto : list) {
                // The set removes repeats: types 3, 3 and 7 give {3, 7}.
                availablePoiTypes.add(new Integer(poiDto.getTypeId().intValue()));
            }


            poiAdapter = new PoiAdapter(NearPoiActivity.this, list, poiFilterUtils);
            // Applies the current filter state before display, so a reload keeps earlier choices.
            poiAdapter.filterByTypes();
            lvPois.setAdapter(poiAdapter);
            lvPois.setOnItemClickListener(new OnPoiItemListener());

            hideDialog();
        }

        @Override
        public void onResultCrash(Result result) {
            // Confirming or cancelling the error dialog closes the screen.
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

    private class OnPoiItemListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the row through the list's current adapter, so the position matches the
            // displayed row.
            PoiDto poiDto = (PoiDto) lvPois.getAdapter().getItem(position);

            startActivity(DetailActivity2.getIntent(NearPoiActivity.this,TuristaItemType.POI,poiDto.getId()));
        }
    }

    @Override
    protected void onLocationActualized(Location location) {
        // Every update triggers a new request for the current mLastLocation.
        sendTask();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the inherited dialog and clears the reference while paused.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
