/*
 * Builds and shows a multi-select dialog for filtering routes by type, using a lazily created list
 * of thirteen RouteType entries whose checked flags keep the selection between dialog openings.
 * showFilterDialog lists only the types that the given RouteAdapter reports as included, and each
 * row toggles its own flag. On confirm it asks the adapter to filter; on reset it clears all flags
 * and asks the adapter to show everything. getSelectedIds reads the current flags back as ids.
 */
package cz.tallaria.turistavmobilu.filtering;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.AbsListView;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.adapter.RouteAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class RouteFilterUtils {

    /**
     * Null until init runs; showFilterDialog and getSelectedIds both create it on demand, and the
     * same RouteType objects are then kept for the life of this instance.
     */
    List<RouteType> routeTypes;

    /**
     * Ids run from 1 to 13 in the order added, and the two boat entries share one icon resource.
     */
    private void init() {
        routeTypes = new ArrayList<>();
        routeTypes.add(new RouteType("Cyklotrasa", R.drawable.cyclo, 1));
        routeTypes.add(new RouteType("Naučná stezka", R.drawable.nauc, 2));
        routeTypes.add(new RouteType("Turistická stezka", R.drawable.touri, 3));
        routeTypes.add(new RouteType("Inline", R.drawable.inline, 4));
        routeTypes.add(new RouteType("Běžkařská trasa/Sjezdovka", R.drawable.lyze, 5));
        routeTypes.add(new RouteType("Dětská cyklotrasa", R.drawable.detske_cyclo, 6));
        routeTypes.add(new RouteType("Dětská turistická trasa", R.drawable.detske_tourist, 7));
        routeTypes.add(new RouteType("Pro handicapované", R.drawable.handicap, 8));
        routeTypes.add(new RouteType("Vodácká trasa", R.drawable.pitkto_lod_sjezd, 9));
        routeTypes.add(new RouteType("Výlet lodí", R.drawable.pitkto_lod_sjezd, 10));
        routeTypes.add(new RouteType("Downhill biking", R.drawable.downhill_bike, 11));
        routeTypes.add(new RouteType("Koloběžka", R.drawable.kolobezky, 12));
        routeTypes.add(new RouteType("Bežecké trasy", R.drawable.bezecke_trasy, 13));
    }

    public void showFilterDialog(final Activity activity, final RouteAdapter filterableAdapter) {
        Set<Long> routeTypesIncluded = filterableAdapter.getRouteTypesIncluded();
        // getSelectedIds creates routeTypes itself if needed, so this call also works on first
        // use.
        List<Long> selectedIds = getSelectedIds();
        if (routeTypes == null) {
            init();
        }
        if (selectedIds != null && selectedIds.size() > 0) {
            for (RouteType routeType : routeTypes) {
                if (selectedIds.contains(routeType.getTypeId())) {
                    routeType.setChecked(true);
                }
            }
        }
        // Keeps only the types whose id is in the adapter's included set, in init order. For
        // example, an included set {1, 5} shows "Cyklotrasa" and "Běžkařská trasa/Sjezdovka",
        // while an empty set gives an empty dialog list.
        List<RouteType> routeTypesIncludedList = new ArrayList<RouteType>();
        for (RouteType type : routeTypes) {
            if (routeTypesIncluded.contains(type.getTypeId())) {
                routeTypesIncludedList.add(type);
            }
        }
        RouteTypeAdapter adapter = new RouteTypeAdapter(activity, routeTypesIncludedList);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.filter_title);
        // Reset clears the flags of all thirteen types, including any hidden from this dialog, and
        // then restores the unfiltered list.
        builder.setNegativeButton(R.string.filter_reset, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                for (RouteType routeType : routeTypes) {
                    routeType.setChecked(false);
                }
                if (filterableAdapter != null) {
                    filterableAdapter.resetToAll();
                }
                dialog.dismiss();
            }
        });
        // No click listener is passed because each row handles its own taps inside
        // RouteTypeAdapter.
        builder.setAdapter(adapter, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (filterableAdapter != null) {
                    filterableAdapter.filterByTypes();
                }
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        // Must come after create(), because the dialog's list view exists only once the dialog is
        // built.
        dialog.getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        dialog.show();
    }

    /**
     * Expects routeTypes to exist already, created by an earlier showFilterDialog or
     * getSelectedIds call, because this method does not initialise it.
     */
    public void setAllFalse() {
        for (RouteType type : routeTypes) {
            type.setChecked(false);
        }
    }

    /**
     * Returns checked ids in init order, for example [2, 9] when only those two types are checked,
     * and an empty list rather than null when none are.
     */
    public List<Long> getSelectedIds() {
        List<Long> ids = new LinkedList<>();
        if (routeTypes == null) {
            init();
        }
        for (RouteType type : routeTypes) {
            if (type.isChecked()) {
                ids.add(type.getTypeId());
            }
        }
        return ids;
    }
}
