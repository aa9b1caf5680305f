/*
 * Shows the list of videos in a RecyclerView with region and city filtering, ordered by distance
 * from the device's latest location. onCreate requests all videos through ClientCallHelper with
 * this activity as the listener and subscribes to LocationLiveData. The server result and location
 * updates can arrive in either order, so whichever comes second applies the location.
 * availableTownIds is rebuilt from the adapter's current list after loading and after each region
 * change, and it decides whether the city filter dialog opens.
 */
package cz.tallaria.turistavmobilu.activity;

import android.location.Location;
import android.os.Bundle;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.RecyclerViewEmptySupport;
import cz.tallaria.turistavmobilu.adapter.VideoAdapter;
import cz.tallaria.turistavmobilu.filtering.CityFilterUtils;
import cz.tallaria.turistavmobilu.livedata.LocationLiveData;
import cz.tallaria.turistavmobilu.model.Video;
import cz.tallaria.turistavmobilu.network.ClientCallHelper;
import cz.tallaria.turistavmobilu.task.OnResultListener;
import cz.tallaria.turistavmobilu.tool.Result;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VideosActivity extends FilterableActivity implements OnResultListener {

    private RecyclerViewEmptySupport mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private VideoAdapter adapter;
    CityFilterUtils cityFilterUtils = new CityFilterUtils();
    /**
     * City ids present in the currently listed videos; an empty set keeps the city filter dialog
     * from opening.
     */
    Set<Long> availableTownIds = new HashSet<>();
    Location lastLocation;

    public VideosActivity() {
        this.mLayoutManager = new LinearLayoutManager(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated into the inherited container view, below the drawer's toolbar.
        getLayoutInflater().inflate(R.layout.activity_videos, container);
        setTitle(R.string.side_videos);

        mRecyclerView = findViewById(R.id.rvVideos);
        mRecyclerView.setEmptyView(findViewById(R.id.rvNoVideos));

        etShowProgressDialog();
        ClientCallHelper.executeAllVideos(this, this);

        LocationLiveData.Companion.getInstance().observe(this, new Observer<Location>() {
            @Override
            public void onChanged(Location l) {
                // The location is stored even while the adapter is missing, so onResultAvailable
                // can apply it later.
                lastLocation = l;
                if ((adapter != null) && (lastLocation != null)) {
                    adapter.setLastLocation(lastLocation);
                    adapter.computeDistances();
                    adapter.sortByDistance(lastLocation);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onResultAvailable(Object result) {
        List<Video> videos = new ArrayList<>();
        List<Video> serverList = (List<Video>) result;
        if (serverList!=null) {
            for (Video    video : serverList) {
                // Each video is copied; the tenth constructor argument is true only for ids 11309
                // and 10888, and the last argument is null.
                Video vNew = new Video(video.getId(),video.getRegionId(),video.getType(),video.getUrl(),video.getLat(),video.getLng(),video.getCityId(),video.getName(),video.getLength(),((video.getId() == 11309) || (video.getId() == 10888)),null);
                videos.add(vNew);
            }
        }

        etHideDialog();
        adapter = new VideoAdapter(this, videos,cityFilterUtils);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);
        this.reasignCities();
        // Sorting happens here only if a location has already arrived; otherwise the observer
        // sorts when the first location comes in.
        if (lastLocation != null) {
            adapter.setLastLocation(lastLocation);
            adapter.computeDistances();
            adapter.sortByDistance(lastLocation);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResultCrash(Result result) {
        etHideDialog();
        if (!isFinishing()) {
            processError(result);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the progress dialog when leaving the screen so it is not left showing.
        etHideDialog();
    }

    @Override
    public void spinnerFilterChanged(long idRegion) {
        // A region change made before the result arrives is ignored, because no adapter exists
        // yet.
        if (adapter != null) {
            adapter.filterByRegion(idRegion);
            this.reasignCities();
        }
    }

    private void reasignCities() {
        availableTownIds.clear();
        // Reads the adapter's current list; each city id goes through intValue before being
        // widened to long.
        for (Video video : adapter.getList()) {
            if(video.getCityId() != null) {
                availableTownIds.add((long) video.getCityId().intValue());
            }
        }
    }

    @Override
    public void showFilterActionBarDialog() {
        if (!availableTownIds.isEmpty()) {
            cityFilterUtils.showFilterDialog(this, adapter, availableTownIds);
        }
    }
}
