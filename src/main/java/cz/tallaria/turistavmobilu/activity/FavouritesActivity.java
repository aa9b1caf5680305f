/*
 * Shows the user's saved favourites (cities, points of interest, routes and banners) in one list,
 * lets the user narrow the list by kind, and opens the matching screen when a row is tapped.
 * onCreate builds a FavouritesAdapter from the four lists that FavouritesManipulator returns. It
 * publishes that adapter in FavouritesManipulator's static field until onDestroy. The adapter
 * keeps a full list and a visible list; the filter dialog passes four checkbox states to
 * setFilter, which rebuilds the visible list using getType. Location updates from LocationActivity
 * are stored in lastLocation and redraw the rows, so banner distances follow the user.
 */
package cz.tallaria.turistavmobilu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

import cz.tallaria.turistavmobilu.FavouritesManipulator;
import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.Utils;
import cz.tallaria.turistavmobilu.dto.BannerDto;
import cz.tallaria.turistavmobilu.dto.CityDto;
import cz.tallaria.turistavmobilu.dto.PoiDto;
import cz.tallaria.turistavmobilu.dto.RouteDto;
import cz.tallaria.turistavmobilu.network.TuristaItemType;
import cz.tallaria.turistavmobilu.tool.DistanceTool;

import java.util.LinkedList;
import java.util.List;

public class FavouritesActivity extends LocationActivity {

    ListView lvFavourites;
    /**
     * The list shows this as its empty view, both when there are no favourites at all and when the
     * filter leaves no rows.
     */
    RelativeLayout rlNoFavourites;
    /**
     * Text inside the empty view; setFilter switches it between the no-favourites message and the
     * nothing-matches-the-filter message.
     */
    TextView tvNoFavourites;

    FavouritesAdapter adapter;
    /**
     * Most recent fix from onLocationActualized; it stays null until the first update, and banner
     * rows hide their distance while it is null.
     */
    Location lastLocation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is inflated into the container view inherited from the superclass instead of
        // replacing the whole content view.
        getLayoutInflater().inflate(R.layout.activity_favourites, this.container);

        setTitle(R.string.side_favourites);

        lvFavourites = findViewById(R.id.lvFavourites);
        rlNoFavourites = findViewById(R.id.rlNoFavourites);
        tvNoFavourites = findViewById(R.id.tvNoFavourites);

        //empty state for listview
        lvFavourites.setEmptyView(rlNoFavourites);

        // The order of these lists fixes the row order: cities first, then POIs, routes and
        // banners, each in the order FavouritesManipulator returns them.
        FavouritesAdapter favAdapter = new FavouritesAdapter(FavouritesManipulator.getBanners(this),
                FavouritesManipulator.getRoutes(this),
                FavouritesManipulator.getPois(this),
                FavouritesManipulator.getCities(this));
        // Published through a static field, so the adapter can be reached from outside this
        // activity while it exists; onDestroy clears it.
        FavouritesManipulator.attachedFavouriteAdapter = favAdapter;
        adapter = favAdapter;
        lvFavourites.setAdapter(adapter);

        final FavouritesActivity activity = this;
        lvFavourites.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is read through the view's adapter, so it comes from the currently
                // filtered list and matches the row that was tapped.
                Object item = adapterView.getAdapter().getItem(i);

                if(item instanceof BannerDto){
                    //banner
                    BannerDto banner = (BannerDto) item;
                    // Only banners of type "poi" that have an id open a detail; other banners do
                    // nothing on tap. The boolean passed along is true when the banner's
                    // date-based type is TRIP_TIP, TREASURE or TIPS_GUIDES, and false for ACTION.
                    // The banner itself goes with the intent.
                    if(banner != null && "poi".equalsIgnoreCase(banner.getType()) && banner.getId() != null){
                        //show detail
                        ActionsActivity.ActionType bannerType = Utils.getBannerTypeBasedOnToDate(banner);
                        startActivity(DetailActivity2.getIntent(FavouritesActivity.this, TuristaItemType.POI,
                                banner.getId(), bannerType == ActionsActivity.ActionType.TRIP_TIP || bannerType == ActionsActivity.ActionType.TREASURE || bannerType == ActionsActivity.ActionType.TIPS_GUIDES, banner));
                    }
                } else if(item instanceof RouteDto){
                    //route
                    RouteDto dto = (RouteDto) item;
                    startActivity(DetailActivity2.getIntent(activity, TuristaItemType.ROUTE, dto.getId()));
                } else if(item instanceof PoiDto){
                    //pois
                    PoiDto dto = (PoiDto)item;
                    // A POI whose type id is -1 opens the add-POI screen for its city instead of a
                    // detail; any other POI opens its detail using the id from getItemId.
                    if(dto.getTypeId() == -1){
                        startActivity(AddPoiActivity.getIntent(activity, dto.getCityId()));
                    } else {
                        startActivity(DetailActivity2.getIntent(activity, TuristaItemType.POI, adapter.getItemId(i)));
                    }
                } else if(item instanceof CityDto){
                    //cities
                    CityDto dto = (CityDto)item;
                    startActivity(DetailActivity2.getIntent(activity, TuristaItemType.CITY, dto.getId()));
                }
            }
        });
    }

    @Override
    protected void onLocationActualized(Location location) {
        // The location is only stored here; notifyDataSetChanged makes getView run again, so
        // banner rows recompute their distance from the new fix.
        lastLocation = location;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // The field is cleared only while it still holds this activity's adapter. If a newer
        // instance has already published its own adapter, destroying an older instance does not
        // drop the newer one.
        if (FavouritesManipulator.attachedFavouriteAdapter == adapter) {
            FavouritesManipulator.attachedFavouriteAdapter = null;
        }
        super.onDestroy();
    }
    /**
     * Maps an item to the kind string that setFilter matches against. Banners are split by their
     * date-based type: ACTION gives "action", while TREASURE, TRIP_TIP and TIPS_GUIDES count as
     * "poi", so the POI checkbox also governs those banners. A banner with any other type, and any
     * object that is none of the four DTOs, gives "fail".
     */
    private String getType(Object item) {

        if (item instanceof RouteDto) {
            return "route";
        }

        if (item instanceof BannerDto) {
            ActionsActivity.ActionType bannerType = Utils.getBannerTypeBasedOnToDate((BannerDto) item);

            switch (bannerType) {
                case ACTION:
                    return "action";
                case TREASURE:
                case TRIP_TIP:
                case TIPS_GUIDES:
                    return "poi";
            }
        } else if (item instanceof PoiDto) {
            return "poi";
        } else if (item instanceof CityDto) {
            return "city";
        }

        return "fail";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.favourites, menu);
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

    private void showFilterDialog(){
        // The dialog is created first and the filter layout is inflated with its inflater, so the
        // button listener below can capture the dialog and dismiss it.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getText(R.string.filter));
        final AlertDialog alertDialog = builder.create();
        View filterView = alertDialog.getLayoutInflater().inflate(R.layout.popup_filter, null);

        final CheckBox cbPoi = filterView.findViewById(R.id.cbPoi);
        // Each checkbox starts from the adapter's current flag, so reopening the dialog shows the
        // filter that is in force.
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
                // The dialog cannot be cancelled with back or an outside tap (setCancelable(false)
                // below), so closing it through this button applies the boxes as they stand.
                adapter.setFilter(cbPoi.isChecked(), cbRoute.isChecked(), cbCity.isChecked(), cbAction.isChecked());
            }
        });

        alertDialog.setView(filterView);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Serves one list that mixes four DTO classes. The row kind is chosen from the item's class,
     * and each row view is inflated fresh rather than reused from the view passed in.
     */
    private class FavouritesAdapter extends BaseAdapter {

        //filters
        private boolean filterPoi = true;
        /**
         * All four flags start true, meaning nothing is hidden; they change only through
         * setFilter.
         */
        private boolean filterRoute = true;
        private boolean filterCity = true;
        private boolean filterAction = true;

        //types
        public final int TYPE_ROUTE = 0, TYPE_BANNER = 1, TYPE_POI = 2, TYPE_CITY = 3;

        /**
         * Rows currently shown. It is the same list object as allFavourites until a narrowing
         * filter replaces it with a new list.
         */
        private List<Object> favourites;
        /**
         * The full set built in the constructor; every filter pass starts from it, and this class
         * never changes it afterwards.
         */
        private List<Object> allFavourites;

        public FavouritesAdapter(List<BannerDto> favouritesBanner, List<RouteDto> favouritesRoute, List<PoiDto> favouritesPoi, List<CityDto> favouritesCity){
            favourites = new LinkedList<>();
            favourites.addAll(favouritesCity);
            favourites.addAll(favouritesPoi);
            favourites.addAll(favouritesRoute);
            favourites.addAll(favouritesBanner);

            // Both fields point to one list, so no copy exists while nothing is filtered.
            allFavourites = favourites;
        }

        @Override
        public int getCount() {
            return this.favourites.size();
        }

        @Override
        public Object getItem(int i) {
            return this.favourites.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Falls back to -1 for an object of no known class. For a POI, the activity's click
            // handler uses this value as the detail id.
            Object favourite = getItem(i);
            if(favourite instanceof RouteDto) {
                // route
                return ((RouteDto)favourite).getId();
            } else if(favourite instanceof BannerDto){
                // banner
                return ((BannerDto) favourite).getId();
            } else if(favourite instanceof PoiDto){
                // poi
                return ((PoiDto)favourite).getId();
            } else if(favourite instanceof CityDto){
                // city
                return ((CityDto)favourite).getId();
            }
            return -1;
        }

        @Override
        public int getItemViewType(int position) {
            // ListView requires each type to lie between 0 and getViewTypeCount() - 1; the four
            // constants 0 to 3 fit the count of 4.
            Object object = getItem(position);
            if(object instanceof RouteDto){
                //ROUTE
                return TYPE_ROUTE;
            } else if(object instanceof BannerDto){
                //BANNER
                return TYPE_BANNER;
            } else if(object instanceof PoiDto){
                //POI
                return TYPE_POI;
            } else if(object instanceof CityDto){
                //CITY
                return TYPE_CITY;
            }
            return -1;
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View container = view;
            // A type outside the four cases matches no case, and the view passed in is returned
            // unchanged.
            int type = getItemViewType(i);

            switch (type){
                case TYPE_CITY:{
                    //City
                    container = getLayoutInflater().inflate(R.layout.row_search, viewGroup, false);

                    CityDto city = (CityDto) getItem(i);

                    TextView tvText = container.findViewById(R.id.tvText);
                    tvText.setText(city.getName());
                    //type
                    ((ImageView)container.findViewById(R.id.ivIco)).setImageResource(city.getRealCity() ? R.drawable.ic_turisticke_regiony : R.drawable.ic_mesto);

                    ImageView ivLogo = container.findViewById(R.id.ivLogo);
                    // A positive result is used as the drawable for the city's logo; any other
                    // value hides the logo.
                    int cityIcon = Utils.getIconForCity(city.getId(), 0);
                    if(cityIcon > 0){
                        //icon found
                        ivLogo.setVisibility(View.VISIBLE);
                        ivLogo.setImageResource(cityIcon);
                    } else {
                        ivLogo.setVisibility(View.GONE);
                    }
                    break;
                }
                case TYPE_BANNER: {
                    //BANNER
                    container = getLayoutInflater().inflate(R.layout.row_banner, viewGroup, false);
                    BannerDto banner = (BannerDto) this.favourites.get(i);
                    TextView tvDistance = container.findViewById(R.id.tvDistance);
                    // A distance needs both a known user location and the banner's coordinates;
                    // otherwise the text is hidden. The value from DistanceTool is printed with
                    // one decimal place, so 12.345 becomes "12.3 km".
                    if (lastLocation != null && banner.getLat() != null && banner.getLng() != null) {
                        tvDistance.setText(String.format("%.1f km", DistanceTool.calculateDistance(lastLocation.getLatitude(), lastLocation.getLongitude(), banner.getLat(), banner.getLng())));
                        tvDistance.setVisibility(View.VISIBLE);
                    } else {
                        tvDistance.setVisibility(View.GONE);
                    }
                    SmartImageView ivBanner = container.findViewById(R.id.ivBanner);
                    ivBanner.setImageUrl(banner.getUrl());
                    // The end spacer shows only on the last row, and only when that row's index is
                    // above 5, which means at least seven rows; banner and POI rows share this
                    // bound.
                    if(i == getCount()-1 && i > 5){
                        container.findViewById(R.id.vSpace).setVisibility(View.VISIBLE);
                    } else {
                        container.findViewById(R.id.vSpace).setVisibility(View.GONE);
                    }

                    ImageView visitedImg = container.findViewById(R.id.visitedImage);
                    // The visited marker is always hidden in this list.
                    visitedImg.setVisibility(View.GONE);
                    break;
                }
                case TYPE_POI: {
                    //POI
                    container = getLayoutInflater().inflate(R.layout.row_poi, viewGroup, false);
                    PoiDto poi = (PoiDto)getItem(i);

                    TextView tvText = container.findViewById(R.id.tvText);
                    tvText.setText(poi.getName());

                    ImageView ivIco = container.findViewById(R.id.ivIco);
                    //Set icon
                    ivIco.setImageResource(Utils.getPoiIcon(poi.getTypeId().intValue()));

                    if(i == getCount()-1 && i > 5){
                        container.findViewById(R.id.vSpace).setVisibility(View.VISIBLE);
                    } else {
                        container.findViewById(R.id.vSpace).setVisibility(View.GONE);
                    }
                    break;
                }
                case TYPE_ROUTE: {
                    //ROUTE
                    container = getLayoutInflater().inflate(R.layout.row_route, viewGroup, false);
                    RouteDto route =(RouteDto)this.favourites.get(i);

                    TextView tvText = container.findViewById(R.id.tvText);
                    tvText.setText(route.getName());
                    // With a username, the text becomes "name - username", for example "Ridge walk
                    // - user1"; without one, only the name set above remains.
                    if (route.getUsername() != null) {
                        tvText.setText(route.getName() + " - " + route.getUsername());
                    }

                    TextView tvDifficulty = container.findViewById(R.id.tvDifficulty);
                    if (route.getDifficulty() != null && !route.getDifficulty().isEmpty()) {
                        tvDifficulty.setText(route.getDifficulty());
                        // The difficulty is compared, ignoring case, with the localized easy,
                        // medium and hard strings to pick a colour. Any other non-empty value is
                        // shown in black, and a missing or empty value leaves the text blank.
                        if (route.getDifficulty().equalsIgnoreCase(getString(R.string.difficulty_easy))) {
                            tvDifficulty.setTextColor(getResources().getColor(R.color.easy));
                        } else if (route.getDifficulty().equalsIgnoreCase(getString(R.string.difficulty_medium))) {
                            tvDifficulty.setTextColor(getResources().getColor(R.color.medium));
                        } else if (route.getDifficulty().equalsIgnoreCase(getString(R.string.difficulty_hard))) {
                            tvDifficulty.setTextColor(getResources().getColor(R.color.hard));
                        } else {
                            tvDifficulty.setTextColor(getResources().getColor(R.color.black));
                        }
                    } else {
                        tvDifficulty.setText("");
                    }

                    TextView tvLength = container.findViewById(R.id.tvLength);
                    if (route.getLenght() != null) {
                        tvLength.setText(String.format(getString(R.string.route_length), route.getLenght()));
                    } else {
                        // Without a length, the fixed label is shown with no value after it.
                        tvLength.setText("Délka: ");
                    }

                    SmartImageView ivPhoto = container.findViewById(R.id.ivPhoto);
                    if (route.getFirstPhoto() != null && !route.getFirstPhoto().isEmpty()) {
                        try {
                            // An OutOfMemoryError during loading is caught and printed, so the row
                            // is still returned rather than the error leaving getView.
                            ivPhoto.setImageUrl(route.getFirstPhoto(), R.drawable.noimage);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    }

                    TextView tvDistance = container.findViewById(R.id.tvDistance);
                    // A null distance, or one of 9999 or more, hides the field. Below 1, the value
                    // is multiplied by 1000 for the metres string, so 0.35 becomes 350; from 1 up
                    // it goes to the kilometre string unchanged.
                    if (route.getDistance() != null && route.getDistance() < 9999) {
                        tvDistance.setVisibility(View.VISIBLE);
                        if (route.getDistance() < 1) {
                            tvDistance.setText(String.format(getString(R.string.gps_distance_m), route.getDistance() * 1000));
                        } else {
                            tvDistance.setText(String.format(getString(R.string.gps_distance_km), route.getDistance()));
                        }
                    } else {
                        tvDistance.setVisibility(View.GONE);
                    }

                    // Same end spacer as banner and POI rows, but here it appears once the last
                    // row's index exceeds 3, so from five rows on.
                    if(i == getCount()-1 && i > 3){
                        container.findViewById(R.id.vSpace).setVisibility(View.VISIBLE);
                    } else {
                        container.findViewById(R.id.vSpace).setVisibility(View.GONE);
                    }
                    break;
                }
            }

            return container;
        }

        public boolean isFilterPoi() {
            return filterPoi;
        }

        public boolean isFilterRoute() {
            return filterRoute;
        }

        public boolean isFilterCity() {
            return filterCity;
        }

        public boolean isFilterAction() {
            return filterAction;
        }

        /**
         * The flags are stored before anything else, so the dialog shows them next time even if
         * the lists are null.
         */
        public void setFilter(boolean poi, boolean route, boolean city, boolean action){
            filterPoi = poi;
            filterRoute = route;
            filterCity = city;
            filterAction = action;

            if(favourites == null || allFavourites == null) return;

            // With all boxes ticked, the full list object itself is restored rather than a
            // filtered copy, and the empty view returns to the plain no-favourites text.
            if(filterPoi && filterRoute && filterCity && filterAction){
                //NOT FILTER
                favourites = allFavourites;
                tvNoFavourites.setText(R.string.no_favourites);
                notifyDataSetChanged();
                return;
            }

            List<Object> tmp = new LinkedList<>();

            String type;
            // An item is kept when the flag for its kind is on, and the order of allFavourites is
            // preserved. Items whose kind is "fail" never match a flag. With only POIs ticked, for
            // example, a TREASURE banner (kind "poi") stays and an ACTION banner (kind "action")
            // goes.
            for (Object o : allFavourites) {
                type = getType(o);
                if(filterPoi && type.equals("poi")){
                    //Add POI
                    tmp.add(o);
                } else if(filterRoute && type.equals("route")) {
                    tmp.add(o);
                } else if(filterCity && (type.equals("city") || type.equals("touristRegion") || type.equals("region"))){
                    tmp.add(o);
                } else if(filterAction && type.equals("action")){
                    tmp.add(o);
                }
            }

            favourites = tmp;
            // The empty view now says that nothing matches the filter, as opposed to there being
            // no favourites.
            tvNoFavourites.setText(R.string.no_filtered);
            notifyDataSetChanged();
        }
    }
}
