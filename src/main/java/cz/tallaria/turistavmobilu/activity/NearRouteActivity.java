/*
 * Lists routes near the device's current position and opens a route's detail screen on tap.
 * Loading starts in onCreate only if fine-location permission is held; otherwise a "no items" view
 * is shown. sendTask queries nearby routes only when mCurrentLocation is set. Otherwise it just
 * shows the wait dialog, and later location updates call sendTask again. Each result replaces the
 * RouteAdapter, and the filter dialog and item clicks act on it through a shared RouteFilterUtils.
 */
package cz.tallaria.turistavmobilu.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.adapter.RouteAdapter;
import cz.tallaria.turistavmobilu.dto.RouteDto;
import cz.tallaria.turistavmobilu.filtering.RouteFilterUtils;
import cz.tallaria.turistavmobilu.network.ClientCallHelper;
import cz.tallaria.turistavmobilu.network.TuristaItemType;
import cz.tallaria.turistavmobilu.task.OnResultListener;
import cz.tallaria.turistavmobilu.tool.Result;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class NearRouteActivity extends LocationActivity {


    ListView lvRoutes;
    RouteAdapter adapter;
    /**
     * Shared by every RouteAdapter and the filter dialog across reloads, so filter choices
     * persist.
     */
    RouteFilterUtils routeFilterUtils = new RouteFilterUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_near_route, container);

        lvRoutes = findViewById(R.id.lvRoutes);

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
            // The filter does nothing until a result has built the adapter; the click is still
            // consumed.
            if (adapter != null) {
                routeFilterUtils.showFilterDialog(this,adapter);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    private void sendTask(){
        Log.i("XXX","sendTask()");
        // Uses mCurrentLocation, not mLastLocation as NearPoiActivity does.
        if (mCurrentLocation != null) {
            double lat = mCurrentLocation.getLatitude();
            double lon = mCurrentLocation.getLongitude();
            Log.i("XXX",lat+" & "+lon);

            showWaitDialogIfNotShowing(null, getString(R.string.data_loading), new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    NearRouteActivity.this.finish();
                }
            });
            // The response is handled by OnRouteResultListener, which hides the wait dialog shown
            // just above.
            ClientCallHelper.executeNearRoutes(this, new OnRouteResultListener(), lat, lon);
        } else {
            // With no location yet, only the wait dialog shows; onLocationActualized retries
            // through sendTask.
            showWaitDialogIfNotShowing(null, getString(R.string.data_loading), new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    NearRouteActivity.this.finish();
                }
            });
        }
    }


    private class OnRouteResultListener implements OnResultListener{
        @Override
        public void onResultAvailable(Object result) {
            List<RouteDto> list = null;
            try {
                // A non-List result is swallowed here and null goes to RouteAdapter.
                list = (List<RouteDto>) result;
            } catch (ClassCastException e) {
            }
            adapter = new RouteAdapter(NearRouteActivity.this,list,routeFilterUtils);
            // Applies the current type filter before the list is shown.
            adapter.filterByTypes();
            lvRoutes.setAdapter(adapter);
            lvRoutes.setOnItemClickListener(new OnRouteItemListener());

            hideDialog();
        }

        @Override
        public void onResultCrash(Result result) {
            // Both buttons of the error dialog end the activity.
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
            // Reads through the list's current adapter so positions match the displayed rows.
            RouteDto routeDto = (RouteDto) lvRoutes.getAdapter().getItem(position);

            startActivity(DetailActivity2.getIntent(NearRouteActivity.this, TuristaItemType.ROUTE,routeDto.getId()));
        }
    }

    @Override
    protected void onLocationActualized(Location location) {
        // Each update starts a fresh request, replacing the adapter when it answers.
        sendTask();
    }




    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any open dialog and clears the reference when paused.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }



}
