/*
 * Shows the tip banners using ActionBannersFragment's list, with a filter by POI type. setup loads
 * tips and both banners from the activity-scoped DetailViewModel, keeps a separate filteredActions
 * copy, sets byDate to false and marks the type as TRIP_TIP. After the superclass's onCreate, the
 * POI type of each tip is collected, and the filter dialog offers only those types.
 */
package cz.tallaria.turistavmobilu.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.lifecycle.ViewModelProviders;

import cz.tallaria.turistavmobilu.DetailViewModel;
import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.Utils;
import cz.tallaria.turistavmobilu.activity.ActionsActivity;
import cz.tallaria.turistavmobilu.dto.ActionDto;
import cz.tallaria.turistavmobilu.dto.BannerDto;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class TipsBannerFragment extends ActionBannersFragment {

    /**
     * Distinct POI types among the tips; being a set, several tips of one type count once.
     */
    private Set<Integer> availablePoiTypes = new HashSet<>();

    public static TipsBannerFragment getInstance() {
        return new TipsBannerFragment();
    }

    /**
     * Builds arguments through the superclass helper and presets type to TRIP_TIP, which setup
     * assigns again.
     */
    public static TipsBannerFragment getInstance(List<ActionDto> actions,  BannerDto poiBanner, BannerDto routeBanner, Boolean showAddPoi) {
        TipsBannerFragment f = new TipsBannerFragment();
        Bundle args = getArgsBundle(actions, poiBanner, routeBanner, showAddPoi);
        f.setArguments(args);
        f.type = ActionsActivity.ActionType.TRIP_TIP;
        return f;
    }

    @Override
    protected void setup() {
        if(getActivity() == null) {
            return;
        }
        model = ViewModelProviders.of(getActivity()).get(DetailViewModel.class);
        this.poiBanner = model.getPoiBanner(4L);
        this.routeBanner = model.getRouteBanner(4L);
        this.actions = model.getTipBanners();
        // A new list, so filtering can change filteredActions without altering actions; a null
        // list stays null.
        this.filteredActions = actions == null ? null : new LinkedList<>(actions);
        this.byDate = false;
        this.type = ActionsActivity.ActionType.TRIP_TIP;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        for(ActionDto action : actions) {
            availablePoiTypes.add(Utils.getPoiTypeFromYear(action));
        }
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_filter:
                // With no known POI types the dialog is skipped, yet the item still counts as
                // handled.
                if(availablePoiTypes.size() > 0) {
                    // The dialog acts on the list's current adapter, which must be an
                    // ActionsAdapter for the cast to succeed.
                    poiFilterUtils.showFilterDialog(getActivity(), (ActionBannersFragment.ActionsAdapter) lvActions.getAdapter(), availablePoiTypes);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem filterItem = menu.findItem(R.id.action_filter);

        if (filterItem != null) {
            filterItem.setVisible(true);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }
}
