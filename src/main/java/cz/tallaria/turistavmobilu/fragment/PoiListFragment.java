/*
 * Lists the POIs of the activity-scoped DetailViewModel under optional route, POI and rotating
 * action banners, with a filter menu. setup in onCreate copies the list and banners from the
 * model. onCreateView builds the PoiAdapter, gathers the type ids for the filter dialog, wires
 * taps to DetailActivity2 and hands the adapter the current location. While resumed, a Timer
 * rotates the action banners every 5 seconds on the UI thread, and a LocationActivity parent
 * receives a subscription whose updates flow through onLocationChanged into the adapter. onPause
 * cancels the timer.
 */
package cz.tallaria.turistavmobilu.fragment;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.loopj.android.image.SmartImageView;

import cz.tallaria.turistavmobilu.DetailViewModel;
import cz.tallaria.turistavmobilu.LocationAwareFragment;
import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.activity.DetailActivity2;
import cz.tallaria.turistavmobilu.activity.LocationActivity;
import cz.tallaria.turistavmobilu.adapter.PoiAdapter;
import cz.tallaria.turistavmobilu.dto.ActionDto;
import cz.tallaria.turistavmobilu.dto.BannerDto;
import cz.tallaria.turistavmobilu.dto.PoiDto;
import cz.tallaria.turistavmobilu.filtering.PoiFilterUtils;
import cz.tallaria.turistavmobilu.network.TuristaItemType;

import java.io.Serializable;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class PoiListFragment extends BannerFragment implements LocationAwareFragment {

    List<PoiDto> pois;
    BannerDto poiBanner;
    BannerDto routeBanner;
    DetailViewModel model;
    PoiAdapter poiAdapter;
    List<ActionDto> bannersAction;

    /**
     * Distinct type ids of the listed POIs, filled in onCreateView and offered as choices by the
     * filter dialog. The set drops duplicates, so ten POIs of two types give two entries.
     */
    private Set<Integer> availablePoiTypes = new HashSet<>();
    /**
     * One instance is shared by the adapter and the filter dialog, so filters chosen in the dialog
     * act on this list.
     */
    private PoiFilterUtils poiFilterUtils = new PoiFilterUtils();

    Timer bannerActionTimer;
    SmartImageView ivActionBanner;
    /**
     * Starts at -1 so the first timer tick advances to index 0.
     */
    int activeBannerAction = -1;

    public static PoiListFragment getInstance() {
        return new PoiListFragment();
    }

    /**
     * Copies the POIs into a LinkedList so the Serializable cast holds; null input becomes an
     * empty list. Each banner or action list is stored only when non-null.
     */
    public static PoiListFragment getInstance(List<PoiDto> pois, BannerDto poiBanner, BannerDto routeBanner, List<ActionDto> bannersAction) {

        List<PoiDto> allPois = new LinkedList<>();

        if (pois != null)
            allPois.addAll(pois);

        Bundle bundle = new Bundle();
        bundle.putSerializable("pois", (Serializable) allPois);
        if (poiBanner != null)
            bundle.putSerializable("poiBanner", poiBanner);
        if (routeBanner != null)
            bundle.putSerializable("routeBanner", routeBanner);
        if (bannersAction != null)
            bundle.putSerializable("actions", (Serializable) bannersAction);

        PoiListFragment fragment = new PoiListFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    private void setup() {
        if (getActivity() == null) {
            return;
        }

        // Shared with the activity, so the list and banners match what the activity loaded.
        model = ViewModelProviders.of(getActivity()).get(DetailViewModel.class);

        pois = model.getPois();
        // A null list becomes empty so the loops and the adapter in onCreateView can iterate it.
        if (pois == null)
            pois = new LinkedList<>();

        poiBanner = model.getPoiBanner(3L);
        routeBanner = model.getRouteBanner(3L);
        bannersAction = model.getActionBanners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setup();

        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The action banners change every 5 s while resumed; onPause stops the timer.
        if (bannersAction != null && !bannersAction.isEmpty()) {
            // A new Timer each resume, because onPause cancels the old one and a cancelled Timer
            // cannot be rescheduled. The zero delay shows the first banner at once.
            bannerActionTimer = new Timer();
            bannerActionTimer.scheduleAtFixedRate(new ActionBannersTimerTask(), 0, 5000);
        }

        FragmentActivity parent = getActivity();
        if (parent instanceof LocationActivity) {
            LocationActivity locationActivity = (LocationActivity) parent;
            locationActivity.subscribeFragment(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Relies on poiAdapter, which onCreateView creates.
        poiAdapter.onLocationChange(location);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_poi_list, container, false);

        setBannerSpacers(v.findViewById(R.id.bannerSpacerTop), v.findViewById(R.id.bannerSpacerBottom));

        ListView lv = v.findViewById(R.id.lvPoi);

        // Type ids are narrowed to int for the set used by the filter dialog.
        for (PoiDto poi : pois)
            availablePoiTypes.add(poi.getTypeId().intValue());

        poiAdapter = new PoiAdapter(getActivity(), pois, poiFilterUtils);
        lv.setAdapter(poiAdapter);


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's id comes from the adapter, so it follows the adapter's current
                // rows rather than the raw pois list.
                startActivity(DetailActivity2.getIntent(PoiListFragment.this.getActivity(), TuristaItemType.POI, poiAdapter.getItemId(position), true));
            }
        });


        final SmartImageView ivRouteBanner = v.findViewById(R.id.ivRouteBanner);
        // The route banner is only shown and made clickable when the model supplied one; its tap
        // opens that route's detail.
        if (routeBanner != null) {
            ivRouteBanner.setImageUrl(routeBanner.getUrl());
            ivRouteBanner.setVisibility(View.VISIBLE);
            ivRouteBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(DetailActivity2.getIntent(PoiListFragment.this.getActivity(), TuristaItemType.ROUTE, routeBanner.getId()));
                }
            });
        }

        // Left unset here; the timer ticks fill it through nextBannerAction.
        ivActionBanner = v.findViewById(R.id.ivActionBanner);

        final SmartImageView ivPoiBanner = v.findViewById(R.id.ivPoiBanner);
        if (poiBanner != null) {
            ivPoiBanner.setImageUrl(poiBanner.getUrl());
            ivPoiBanner.setVisibility(View.VISIBLE);
            ivPoiBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(DetailActivity2.getIntent(PoiListFragment.this.getActivity(), TuristaItemType.POI, poiBanner.getId(), true));
                }
            });
        }

        FragmentActivity parent = getActivity();
        if (parent instanceof LocationActivity) {
            LocationActivity locationActivity = (LocationActivity) parent;
            // Gives the adapter the parent's current location right away instead of waiting for
            // the first update.
            onLocationChanged(locationActivity.getCurrentLocation());
        }

        return v;
    }

    /**
     * Expects activeBannerAction to be a valid index into bannersAction. It shows that action's
     * banner image, and a tap opens the action's id as a POI detail.
     */
    public void initBannerAction() {
        final ActionDto action = bannersAction.get(activeBannerAction);

        ivActionBanner.setVisibility(View.VISIBLE);
        ivActionBanner.setImageUrl(action.getBanner());
        ivActionBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(DetailActivity2.getIntent(PoiListFragment.this.getActivity(), TuristaItemType.POI, action.getId(), true));
            }
        });
    }

    /**
     * With no actions it clears and hides the banner. Otherwise it advances with wrap-around; with
     * 3 actions the index runs -1, 0, 1, 2, 0.
     */
    private void nextBannerAction() {
        if (bannersAction == null || bannersAction.size() <= 0) {
            ivActionBanner.setImageBitmap(null);
            ivActionBanner.setVisibility(View.GONE);

            return;
        }

        activeBannerAction++;
        if (activeBannerAction == bannersAction.size())
            activeBannerAction = 0;

        initBannerAction();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (bannerActionTimer != null) {
            // Stops further ticks; setting the field to null lets onResume start a new timer.
            bannerActionTimer.cancel();
            bannerActionTimer = null;
        }
    }

    private class ActionBannersTimerTask extends TimerTask {

        @Override
        public void run() {
            // TimerTask runs on the Timer's own thread, so the view update is posted to the UI
            // thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    nextBannerAction();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the filter item is handled here; other items go to the superclass.
        if (item.getItemId() != R.id.action_filter)
            return super.onOptionsItemSelected(item);

        // The dialog gets the adapter and the collected types, so the chosen filter applies
        // directly to this list.
        poiFilterUtils.showFilterDialog(getActivity(), poiAdapter, availablePoiTypes);
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The filter item belongs to the host's menu. findItem returns null when that menu has no
        // such item, so the item is only made visible when present.
        MenuItem menuItem = menu.findItem(R.id.action_filter);

        if (menuItem != null)
            menuItem.setVisible(true);

        super.onCreateOptionsMenu(menu, inflater);
    }
}
