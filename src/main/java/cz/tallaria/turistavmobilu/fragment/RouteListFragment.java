/*
 * Shows a list of routes with optional route, point-of-interest and rotating action banners,
 * loading its routes and banners in onCreate from the DetailViewModel shared with the host
 * activity. onCreateView builds a RouteAdapter over those routes and the shared RouteFilterUtils,
 * opens DetailActivity2 on clicks, and feeds the host's current location into the adapter when the
 * host is a LocationActivity. While resumed, a Timer cycles through the action banners on the UI
 * thread; onPause cancels it and terminates the TaskHolder. The filter menu item opens a dialog
 * that filters the same adapter.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.loopj.android.image.SmartImageView;

import cz.tallaria.turistavmobilu.DetailViewModel;
import cz.tallaria.turistavmobilu.LocationAwareFragment;
import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.Utils;
import cz.tallaria.turistavmobilu.activity.ActionsActivity;
import cz.tallaria.turistavmobilu.activity.AddRouteActivity;
import cz.tallaria.turistavmobilu.activity.DetailActivity2;
import cz.tallaria.turistavmobilu.activity.LocationActivity;
import cz.tallaria.turistavmobilu.activity.RouteListActivity;
import cz.tallaria.turistavmobilu.adapter.RouteAdapter;
import cz.tallaria.turistavmobilu.dto.ActionDto;
import cz.tallaria.turistavmobilu.dto.BannerDto;
import cz.tallaria.turistavmobilu.dto.RouteDto;
import cz.tallaria.turistavmobilu.filtering.RouteFilterUtils;
import cz.tallaria.turistavmobilu.network.TuristaItemType;
import cz.tallaria.turistavmobilu.tool.TaskHolder;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RouteListFragment extends BannerFragment implements LocationAwareFragment {

    /**
     * Created in onCreateView, so onLocationChanged and the filter dialog can only work once the
     * view exists.
     */
    RouteAdapter adapter;
    List<RouteDto> routes;
    String title;
    BannerDto poiBanner;
    BannerDto routeBanner;
    List<ActionDto> bannersAction;
    DetailViewModel model;
    SmartImageView ivActionBanner;
    /**
     * Index of the action banner on screen; it starts at -1 so that the first increment in
     * nextBannerAction lands on 0.
     */
    int activeBannerAction = -1;
    /**
     * Non-null only from onResume (when there are action banners) until onPause.
     */
    Timer bannerActionTimer;
    FloatingActionButton floatingAddButton;
    /**
     * Holds the filter criteria shared by the adapter and the filter dialog, so choices made in
     * the dialog apply to the list.
     */
    private RouteFilterUtils routeFilterUtils = new RouteFilterUtils();
    private final TaskHolder taskHolder = new TaskHolder();

    /**
     * Creates a fragment without arguments, so onCreateView leaves the add button visible.
     */
    public static RouteListFragment getInstance() {
        return new RouteListFragment();
    }

    /**
     * Delegates with showAddRoute false, so fragments built this way hide the add button.
     */
    public static RouteListFragment getInstance(List<RouteDto> routes, BannerDto poiBanner, BannerDto routeBanner, List<ActionDto> bannersAction) {
        return getInstance(routes, poiBanner, routeBanner, bannersAction, false);
    }

    /**
     * Packs the arguments into a Bundle: a null route list becomes an empty list, null banners and
     * actions are left out, and both lists are cast to Serializable, so they must be serializable
     * list types or the cast throws.
     */
    public static RouteListFragment getInstance(List<RouteDto> routes, BannerDto poiBanner, BannerDto routeBanner, List<ActionDto> bannersAction, boolean showAddRoute) {
        if(routes == null) {
            routes = new LinkedList<>();
        }
        Bundle args = new Bundle();
        args.putSerializable("pois", (Serializable) routes);
        if(poiBanner != null) {
            args.putSerializable("poiBanner", poiBanner);
        }
        if(routeBanner != null) {
            args.putSerializable("routeBanner", routeBanner);
        }
        if (bannersAction != null) {
            args.putSerializable("actions", (Serializable) bannersAction);
        }
        args.putSerializable("showAddRoute", showAddRoute);
        RouteListFragment f = new RouteListFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Returns without loading when there is no host activity; otherwise reads routes, both banners
     * and the action banners from the DetailViewModel scoped to the host activity, so fragments of
     * that activity share the same data.
     */
    private void setup() {
        if(getActivity() == null) {
            return;
        }
        model = ViewModelProviders.of(getActivity()).get(DetailViewModel.class);
        this.routes = model.getRoutes();
        this.poiBanner = model.getPoiBanner(2L);
        this.routeBanner = model.getRouteBanner(2L);
        this.bannersAction = model.getActionBanners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which hands routes to the adapter and reads model.
        setup();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_route_list,
                container, false);

        ListView lvRoutes = rootView.findViewById(R.id.lvRoutes);
        adapter = new RouteAdapter(getActivity(), routes, routeFilterUtils);
        lvRoutes.setAdapter(adapter);

        // Copied into a final local because the anonymous click listener below can only capture
        // effectively final values.
        final long cityIdFinal = model.getCityId();


        floatingAddButton = rootView.findViewById(R.id.float_add_btn);
        floatingAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(AddRouteActivity.createIntent(getContext(), cityIdFinal));
            }
        });
        // A caller of the factory may turn the button off; without arguments it stays.
        if(getArguments() != null && !getArguments().getBoolean("showAddRoute", true)) {
            floatingAddButton.setVisibility(View.GONE);
        }

        setBannerSpacers(rootView.findViewById(R.id.spacerHeader), rootView.findViewById(R.id.spacerIcon));

        // Both host types open the route detail for adapter.getItemId(position); under any other
        // host, list items get no click action.
        if(getActivity() instanceof RouteListActivity) {
            RouteListActivity a = (RouteListActivity) getActivity();
            lvRoutes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    startActivity(DetailActivity2.getIntent(getActivity(), TuristaItemType.ROUTE, adapter.getItemId(position)));
                }
            });
        }

        if(getActivity() instanceof DetailActivity2) {
            lvRoutes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    startActivity(DetailActivity2.getIntent(getActivity(), TuristaItemType.ROUTE, adapter.getItemId(position)));
                }
            });
        }

        SmartImageView ivRouteBanner = rootView.findViewById(R.id.ivRouteBanner);

        // Each banner image is shown and made clickable only when its banner is present; otherwise
        // it keeps the visibility set by the layout.
        if(routeBanner != null) {
            ivRouteBanner.setImageUrl(routeBanner.getUrl());
            ivRouteBanner.setVisibility(View.VISIBLE);
            ivRouteBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(DetailActivity2.getIntent(getActivity(), TuristaItemType.ROUTE, routeBanner.getId()));
                }
            });
        }

        // Kept in a field because the timer task changes this image after onCreateView has
        // returned.
        ivActionBanner = rootView.findViewById(R.id.ivActionBanner);

        SmartImageView ivPoiBanner = rootView.findViewById(R.id.ivPoiBanner);


        if(poiBanner != null) {
            ivPoiBanner.setImageUrl(poiBanner.getUrl());
            ivPoiBanner.setVisibility(View.VISIBLE);
            ivPoiBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(DetailActivity2.getIntent(getActivity(), TuristaItemType.POI, poiBanner.getId()));
                }
            });
        }

        // Pushes the host's current location into the adapter straight away instead of waiting for
        // the next location update.
        FragmentActivity a = getActivity();
        if(a instanceof LocationActivity) {
            LocationActivity la = (LocationActivity) a;
            onLocationChanged(la.getCurrentLocation());
        }

        return rootView;
    }



    @Override
    public void onPause() {
        // Stops pending tasks and the banner rotation when leaving the foreground; onResume
        // creates a fresh Timer because a cancelled Timer cannot be scheduled again.
        if(taskHolder != null) {
            taskHolder.terminate();
        }
        if(bannerActionTimer != null) {
            bannerActionTimer.cancel();
            bannerActionTimer = null;
        }
        super.onPause();
    }

    public void setTitle(String title) {
        this.title = title;
    }



    public String getTitle() {
        return title;
    }

    /**
     * Shows the action at activeBannerAction, which must be a valid index into bannersAction; a
     * click opens it as a POI detail, passing true as the last argument when its date-based type
     * is a trip tip, treasure or tips guide.
     */
    public void initBannerAction() {
        ActionDto action = bannersAction.get(activeBannerAction);
        ivActionBanner.setVisibility(View.VISIBLE);
        ivActionBanner.setImageUrl(action.getBanner());
        ivActionBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionsActivity.ActionType type = Utils.getBannerTypeBasedOnToDate(action);
                startActivity(DetailActivity2.getIntent(getActivity(), TuristaItemType.POI, action.getId(), type == ActionsActivity.ActionType.TRIP_TIP || type == ActionsActivity.ActionType.TREASURE || type == ActionsActivity.ActionType.TIPS_GUIDES));
            }
        });
    }

    /**
     * Advances the index cyclically: with three banners it goes -1, 0, 1, 2, 0. With a null or
     * empty list the image is cleared and hidden.
     */
    private void nextBannerAction() {
        if(bannersAction != null && bannersAction.size() > 0) {
            activeBannerAction++;
            // wrap around to the first banner
            if(activeBannerAction == bannersAction.size()) {
                activeBannerAction = 0;
            }
            initBannerAction();
        } else {
            ivActionBanner.setImageBitmap(null);
            ivActionBanner.setVisibility(View.GONE);
        }
    }
    @Override
    public void onResume() {
        super.onResume();

        FragmentActivity fragmentActivity = getActivity();
        // Subscribing lets the host report later location changes through onLocationChanged.
        if(fragmentActivity instanceof LocationActivity) {
            ((LocationActivity) fragmentActivity).subscribeFragment(this);
        }
        // The action banners change every 5 s while resumed; onPause stops the timer.
        if(bannersAction != null && !bannersAction.isEmpty()) {
            bannerActionTimer = new Timer();
            // The zero initial delay shows the first banner as soon as the fragment resumes.
            bannerActionTimer.scheduleAtFixedRate(new ActionBannersTimerTask(), 0, 5000);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only reveals the filter item when the menu already holds it; this method inflates
        // nothing.
        MenuItem filterItem = menu.findItem(R.id.action_filter);

        if (filterItem != null) {
            filterItem.setVisible(true);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_filter:
                // The dialog applies its choices to the adapter; returning true marks the item as
                // handled.
                routeFilterUtils.showFilterDialog(getActivity(), adapter);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Requires onCreateView to have run, since adapter is created there.
        adapter.onLocationChange(location);
    }

    /**
     * Timer ticks run on a background thread, so each tick posts nextBannerAction to the UI thread
     * before touching views.
     */
    private class ActionBannersTimerTask extends TimerTask {

        @Override
        public void run() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    nextBannerAction();
                }
            });

        }
    }


}
