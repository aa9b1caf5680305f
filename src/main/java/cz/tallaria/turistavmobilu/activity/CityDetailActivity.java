/*
 * Shows one city's detail as swipeable tabs. processData takes the loaded CityDetailDto and sorts
 * each POI's actions into an action list and a tip list, copying the POI's position and rating
 * onto each action. It also stores route and POI banners in BannerData. The base class's init then
 * calls doSomeInit, which sets the title and favourite state, and builds CityDetailAdapter, whose
 * constructor builds every page from data, tipBanners and actionBanners at once. The menu handles
 * search, closing, map directions, rating and favourites. menu and isFavourite are shared with
 * doSomeInit because either it or onCreateOptionsMenu may run first.
 */
package cz.tallaria.turistavmobilu.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cz.tallaria.turistavmobilu.BannerData;
import cz.tallaria.turistavmobilu.FavouritesManipulator;
import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.Utils;
import cz.tallaria.turistavmobilu.dto.ActionDto;
import cz.tallaria.turistavmobilu.dto.BannerDto;
import cz.tallaria.turistavmobilu.dto.CityDetailDto;
import cz.tallaria.turistavmobilu.dto.PoiDto;
import cz.tallaria.turistavmobilu.dto.RouteDto;
import cz.tallaria.turistavmobilu.fragment.ActionBannersFragment;
import cz.tallaria.turistavmobilu.fragment.ActionFragment;
import cz.tallaria.turistavmobilu.fragment.BannerFragment;
import cz.tallaria.turistavmobilu.fragment.DescriptionFragment;
import cz.tallaria.turistavmobilu.fragment.GalleryFragment;
import cz.tallaria.turistavmobilu.fragment.PoiListFragment;
import cz.tallaria.turistavmobilu.fragment.RouteListFragment;
import cz.tallaria.turistavmobilu.fragment.TipsBannerFragment;
import cz.tallaria.turistavmobilu.network.TuristaItemType;
import cz.tallaria.turistavmobilu.tool.DistanceTool;
import cz.tallaria.turistavmobilu.tool.SortTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CityDetailActivity extends DetailActivity {

    public static final String TAG = "CityDetailActivity";
    /**
     * Kept so doSomeInit can update the favourites icon when the menu was inflated before the data
     * arrived.
     */
    private Menu menu;
    /**
     * Null until processData runs, which is why the menu handlers check it before use.
     */
    CityDetailDto data;

    /**
     * Set only when the description page is built, so it stays null for a city with an empty
     * description; it is passed to the rate dialog.
     */
    DescriptionFragment descFrag;

    /**
     * Cached favourites state, read by onCreateOptionsMenu to pick the icon when the menu is
     * inflated after doSomeInit.
     */
    boolean isFavourite =  false;

    /**
     * Filled by processData: actions classified as ACTION go to actionBanners, every other action
     * goes to tipBanners.
     */
    List<ActionDto> tipBanners;
    List<ActionDto> actionBanners;

    @Override
    protected FragmentPagerAdapter getFragmentPager(FragmentManager fm) {
        // The adapter builds its pages in its constructor from data and the banner lists, so this
        // is only valid after processData.
        return new CityDetailAdapter(fm);
    }

    @Override
    protected void processData(Object o) {
        Log.i("timer", System.currentTimeMillis() + " processData(Object result)");
        data = (CityDetailDto) o;

        // New lists on each call, so a second result replaces the earlier entries instead of
        // adding to them.
        tipBanners = new ArrayList<>();
        actionBanners = new ArrayList<>();

        for (PoiDto pdto : data.getPois()) {
            for (ActionDto adto : pdto.getActions()) {
                // Each action gets its POI's coordinates, rating and rated flag, so the action
                // lists carry them without their POI.
                adto.setLat(pdto.getLat());
                adto.setLng(pdto.getLng());
                adto.setRating(pdto.getRating());
                adto.setRated(pdto.isRated());
                // Any type other than ACTION, including null, falls into the tips branch.
                ActionsActivity.ActionType actionType = Utils.getBannerTypeBasedOnToDate(adto);
                if (actionType == ActionsActivity.ActionType.ACTION) {
                    actionBanners.add(adto);
                } else {
                    tipBanners.add(adto);
                }
            }
        }

        // Actions are ordered by action date, tips by distance, before either list reaches the
        // adapter.
        SortTool.sortActionsByActionDate(actionBanners);
        SortTool.sortActionsByDistance(tipBanners);

        // Runs before init, so BannerData already holds these lists when the adapter asks
        // BannerData for banners.
        initBannerUrls();

        Log.i("timer", System.currentTimeMillis() + " processData(Object result) finished ");
    }

    /**
     * Called from init before the adapter exists. The menu may not be inflated yet; in that case
     * onCreateOptionsMenu sets the icon from isFavourite.
     */
    @Override
    protected void doSomeInit() {
        Log.i("timer", System.currentTimeMillis() + " doSomeInit()");
        super.doSomeInit();
        // Relies on processData having set data, which onResultAvailable guarantees by calling it
        // first.
        getSupportActionBar().setTitle(data.getCity().getName());

        // When a banner came in the intent, favourites are looked up by the banner's id, otherwise
        // by the city's id; toggling in the menu uses the same choice.
        if(banner == null) {
            isFavourite = FavouritesManipulator.isItemWithIdInFavourites(this, data.getCity().getId());
        } else {
            isFavourite = FavouritesManipulator.isItemWithIdInFavourites(this, banner.getId());
        }

        // Null when the menu is not inflated yet; onCreateOptionsMenu then applies isFavourite
        // itself.
        if (menu != null) {
            MenuItem action = menu.findItem(R.id.action_favourites);
            if (isFavourite) {
                action.setIcon(R.drawable.ic_action_action_favorite);
            } else {
                action.setIcon(R.drawable.ic_action_action_favorite_outline);
            }

        }

        Log.i("timer", System.currentTimeMillis() + " doSomeInit() finished");
    }

    @Override
    protected TuristaItemType getType() {
        return TuristaItemType.CITY;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.city_detail_navig, menu);
        MenuItem action = menu.findItem(R.id.action_favourites);
        // Guards against a menu resource without the favourites item.
        if (action != null) {
            if (isFavourite) {
                action.setIcon(R.drawable.ic_action_action_favorite);
            } else {
                action.setIcon(R.drawable.ic_action_action_favorite_outline);
            }
        }
        // Stored after the icon is set, so a later doSomeInit can update the same menu.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                startActivity(new Intent(this, FulltextActivity2.class));
                return true;

            case R.id.action_routes:
                // Closes this screen, returning to whatever screen started it.
                finish();
                return true;

            case R.id.action_directions:
                // The city must have loaded and both coordinates must be present, otherwise the
                // item does nothing. For lat 50.08, lng 14.42 and name Praha the URI is
                // geo:50.08,14.42?q=50.08,14.42(Praha).
                if (data != null && data.getCity().getLat() != null && data.getCity().getLng() != null) {
                    Intent intent;
                    try {
                        intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("geo:" + data.getCity().getLat() + "," + data.getCity().getLng() + "?q="
                                        + data.getCity().getLat() + "," + data.getCity().getLng()
                                        + "(" + data.getCity().getName() + ")"));
                        startActivity(intent);

                    } catch (ActivityNotFoundException e) {
                        // A dialog is not shown on an activity that is already finishing, which
                        // could fail because its window is going away.
                        if (!isFinishing()) {
                            showErrorDialog(null, getString(R.string.error_navigation_not_found), null).show();
                        }
                    }
                }
                return true;

            case R.id.action_rating:
                if (data != null) {
                    // descFrag may be null when the city has no description page.
                    Utils.showRateDialog(this, data.getCity(), descFrag);
                }
                return true;

            // Toggles the banner if one was passed, else the city once it has loaded. The state is
            // then read back instead of assumed from the toggle.
            case R.id.action_favourites:

                boolean isFavourites;

                if(banner != null) {
                    FavouritesManipulator.favouritesOnClick(this, banner);
                    isFavourites = FavouritesManipulator.isItemWithIdInFavourites(this, banner.getId());
                } else if (data != null) {
                    FavouritesManipulator.favouritesOnClick(this, data.getCity());
                    isFavourites = FavouritesManipulator.isItemWithIdInFavourites(this, data.getCity().getId());
                } else {
                    return true;
                }

                // The icon and the cached flag are updated together, so a later re-inflated menu
                // shows the same state.
                if (isFavourites) {
                    item.setIcon(R.drawable.ic_action_action_favorite);
                    isFavourite = true;
                } else {
                    item.setIcon(R.drawable.ic_action_action_favorite_outline);
                    isFavourite = false;
                }
                return true;
        }
        // Unhandled items, such as home, go to the base class.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the same intent as DetailActivity.getIntent(Context, Long), with only the id as an
     * extra.
     */
    public static Intent getIntent(Context context, Long id) {
        Intent intent = new Intent(context, CityDetailActivity.class);
        intent.putExtra(DetailActivity.PARAM_ID, id);
        return intent;
    }

    /**
     * Pages are fixed when the adapter is built; changing data afterwards does not add or remove
     * tabs.
     */
    public class CityDetailAdapter extends FragmentPagerAdapter {

        List<Fragment> fragments = new ArrayList<>();

        public CityDetailAdapter(FragmentManager fm) {
            super(fm);
            // The list is built once, here, so getCount stays the same for the adapter's whole
            // life.
            if (fragments.size() == 0) {
                getFragments();
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Positions index only the pages that were added, so a page type has no fixed
            // position: with an empty description, the gallery is page 0.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Locale l = Locale.getDefault();
            // The title is chosen by fragment type; ActionFragment and ActionBannersFragment both
            // get the Actions title, and any other type gets null.
            if (fragments.get(position) instanceof DescriptionFragment) {
                return getString(R.string.section_Description).toUpperCase(l);
            }
            if (fragments.get(position) instanceof GalleryFragment) {
                return getString(R.string.section_Photos).toUpperCase(l);
            }
            if (fragments.get(position) instanceof RouteListFragment) {
                return getString(R.string.section_Tips).toUpperCase(l);
            }
            if (fragments.get(position) instanceof PoiListFragment) {
                return getString(R.string.section_Interest_points).toUpperCase(l);
            }
            if (fragments.get(position) instanceof ActionFragment) {
                return getString(R.string.section_Actions).toUpperCase(l);
            }
            if (fragments.get(position) instanceof TipsBannerFragment) {
                return getString(R.string.section_TripTips).toUpperCase(l);
            }
            if (fragments.get(position) instanceof ActionBannersFragment) {
                return getString(R.string.section_Actions).toUpperCase(l);
            }

            return null;
        }

        private List<Fragment> getFragments() {

            // Six slots, numbered 0 to 5; each may add one page, and slot order is tab order.
            for (int i = 0; i < 6; i++) {

                // Both banners are fetched by slot index, so each page gets its own pair.
                BannerDto poiBanner = BannerData.getPoiBannerByRouteType("detail", i);
                BannerDto routeBanner = BannerData.getRouteBannerByRouteType("detail", i);

                BannerFragment bf = null;

                switch (i){
                    case 0:
                        // An empty description adds no page and leaves descFrag null.
                        if (data.getCity().getDescription().length() != 0) {
                            bf = DescriptionFragment.getInstance(data.getCity(), poiBanner, routeBanner, actionBanners);
                            descFrag = (DescriptionFragment) bf;
                        }
                        break;
                    case 1:
                        // The gallery page is added in every case, even with no photos.
                        bf = GalleryFragment.getInstance(data.getPhotoUrls(), "city", data.getCity().getId(), poiBanner, routeBanner, actionBanners);
                        break;
                    case 2:
                        if (data.getRoutes().size() != 0) {
                            // Location snapshot from the location base class; when it is null,
                            // routes keep their server order and no distances are set.
                            final Location location = mCurrentLocation;
                            if (location != null) {
                                for (RouteDto r : data.getRoutes()) {
                                    // Only routes with a positive first latitude get a new
                                    // distance; the others keep whatever distance they already
                                    // had.
                                    if (r.getFirstLat() > 0) {
                                        Float distance;
                                        distance = DistanceTool.calculateDistance(location.getLatitude(), location.getLongitude(), r.getFirstLat(), r.getFirstLng());
                                        r.setDistance(distance);
                                    }
                                }
                                // Sorts the DTO's own list in place by ascending distance. A null
                                // distance makes compareTo throw, and the catch puts that route
                                // last: 3.2, null, 1.5 becomes 1.5, 3.2, null.
                                Collections.sort(data.getRoutes(), new Comparator<RouteDto>() {
                                    @Override
                                    public int compare(RouteDto d1, RouteDto d2) {
                                        try {
                                            return d1.getDistance().compareTo(d2.getDistance());
                                        } catch (NullPointerException ex) {
                                            // Routes without a distance go last.
                                            return d1.getDistance() == null ? (d2.getDistance() == null ? 0 : 1) : -1;
                                        }
                                    }
                                });
                            }
                            bf = RouteListFragment.getInstance(data.getRoutes(), poiBanner, routeBanner, actionBanners, true);
                        }
                        break;
                    case 3:
                        // The POI page appears only for an item not marked as a real city that has
                        // at least one POI.
                        if (!data.getCity().getRealCity()) {
                            if (data.getPois().size() != 0) {
                                bf = PoiListFragment.getInstance(data.getPois(), poiBanner, routeBanner, actionBanners);
                            }
                        }
                        break;

                    case 4:
                        // The tips and actions pages are added only when processData put at least
                        // one action into their list.
                        if (tipBanners != null && !tipBanners.isEmpty()) {
                            bf = TipsBannerFragment.getInstance(tipBanners, poiBanner, routeBanner, false);
                        }
                        break;

                    case 5:
                        if (actionBanners != null && !actionBanners.isEmpty()) {
                            bf = ActionBannersFragment.getInstance(actionBanners, poiBanner, routeBanner, true);
                        }
                        break;
                }

                // Skipped slots leave no gap, which keeps positions contiguous for getItem.
                if(bf != null) {
                    fragments.add(bf);
                }
            }
            return fragments;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only delegates; nothing here reacts to the new configuration.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns null before the detail result has been processed.
     */
    public CityDetailDto getData() {
        return data;
    }

    /**
     * Only routes and POIs with a banner image, or POIs with actions, become BannerDto entries.
     * When the route or POI list is null or empty, BannerData is not updated for that kind.
     */
    private void initBannerUrls() {

        if (data.getRoutes() != null && !data.getRoutes().isEmpty()) {

            routeBanners = new ArrayList<>();

            for (RouteDto routeDto : data.getRoutes()) {
                if (routeDto.getBanner() != null && !routeDto.getBanner().isEmpty()) {
                    routeBanners.add(new BannerDto(routeDto.getId(), "route", routeDto.getBanner(), routeDto.getBannerCards()));
                }
            }

            BannerData.setRouteBanners(routeBanners);
        }

        if (data.getPois() != null && !data.getPois().isEmpty()) {

            poiBanners = new ArrayList<>();

            for (PoiDto poiDto : data.getPois()) {
                if (poiDto.getBanner() != null && !poiDto.getBanner().isEmpty()) {

                    BannerDto banner = new BannerDto(poiDto.getId(), "poi", poiDto.getBanner(), poiDto.getBannerCards());
                    // A POI with its own banner also carries its first action.
                    if (poiDto.getActions() != null && !poiDto.getActions().isEmpty()) {
                        banner.setAction(poiDto.getActions().get(0));
                    }

                    poiBanners.add(banner);

                } else if (poiDto.getActions() != null && !poiDto.getActions().isEmpty()) {
                    // A POI without a banner image but with actions uses the first action's banner
                    // image; a POI with neither gets no banner.
                    poiBanners.add(new BannerDto(poiDto.getId(), "poi", poiDto.getActions().get(0).getBanner(),
                            poiDto.getBannerCards()));
                }
            }

            BannerData.setPoiBanners(poiBanners);
        }
    }

    /**
     * Unlike the menu item, this does not check data, so it must only be reached after the city
     * has loaded.
     */
    public void showRateDialog(View view) {
        Utils.showRateDialog(this, data.getCity(), descFrag);
    }
}
