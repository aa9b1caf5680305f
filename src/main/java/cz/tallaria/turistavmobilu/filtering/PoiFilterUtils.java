/*
 * Builds and shows a multi-choice dialog for filtering by POI type; poiTypes holds the current
 * PoiType entries, and their checked flags are the selection. Every showFilterDialog form ends in
 * the List-based one. That form rebuilds poiTypes (from all type ids when given null), sorts names
 * with a Czech collator, replaces any "Ostatní" entry with PoiType(-1) at the end, rechecks
 * previously selected ids and wires the reset and OK buttons to the FilterableInterface.
 * getSelectedIds returns the checked type ids as Long values.
 */
package cz.tallaria.turistavmobilu.filtering;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import cz.tallaria.turistavmobilu.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PoiFilterUtils {

    /**
     * Null until init or a showFilterDialog call fills it; getSelectedIds also fills it on demand.
     */
    private List<PoiType> poiTypes;

    private void init() {

        poiTypes = new ArrayList<>();

        // Posledni ma byt Ostatni
        boolean addLast = false;
        // Covers ids 1 through POI_TYPES_COUNT - 1; id 0 is not included.
        for (int i = 1; i < PoiType.POI_TYPES_COUNT; i++) {
            PoiType p = new PoiType(i);

            // Ostatni musi ve vespoku
            if (p.getName().equals("Ostatní")) {
                addLast = true;
                continue;
            }

            poiTypes.add(p);
        }

        // sort
        Collections.sort(poiTypes, new Comparator<PoiType>() {

            @Override
            public int compare(PoiType lhs, PoiType rhs) {

                // PRIMARY strength compares base letters only, so names that differ only in case
                // or accents sort as equal.
                Collator col = Collator.getInstance(new Locale("cs"));
                col.setStrength(Collator.PRIMARY);
                return col.compare(lhs.getName(), rhs.getName());
            }
        });

        // Ostatni jako posledni - nastavim minus cislo a pak to rozpoznam
        if (addLast) {
            // Appended after sorting so it stays at the end whatever its name.
            poiTypes.add(new PoiType(-1));
        }
    }

    /**
     * Passes the current poiTypes, so a repeat call re-sorts the same PoiType objects and keeps
     * their checked flags; while poiTypes is still null, the List-based form runs init.
     */
    public void showFilterDialog(final Activity activity, final FilterableInterface f) {
        showFilterDialog(activity, f, poiTypes);
    }

    public void showFilterDialog(final Activity activity, final FilterableInterface f, Set<Integer> poiTypeIdsHashSet) {

        List<PoiType> poiTypesList = new ArrayList<>();

        // Set iteration order does not matter here, because the List-based form sorts the entries.
        for (Integer poiTypeId : poiTypeIdsHashSet) {
            poiTypesList.add(new PoiType(poiTypeId));
        }

        showFilterDialog(activity, f, poiTypesList);
    }

    public void showFilterDialog(final Activity activity, final FilterableInterface filterableAdapter, final List<PoiType> poiTypesList) {
        // Computed before poiTypes is rebuilt; when poiTypes is null this call already runs init,
        // so the selection comes back empty.
        List<Long> elementsAlreadyFiltered = getSelectedIds();

        if (poiTypesList == null) {
            init();
        } else {
            // A new list is made, so a passed-in list, the old poiTypes included, is only read.
            poiTypes = new ArrayList<>();

            // Posledni ma byt Ostatni
            boolean addLast = false;
            for (PoiType poiType : poiTypesList) {
                // Ostatni musi ve vespoku
                if (poiType.getName().equals("Ostatní")) {
                    addLast = true;
                    continue;
                }

                poiTypes.add(poiType);
            }

            // sort
            Collections.sort(poiTypes, new Comparator<PoiType>() {

                @Override
                public int compare(PoiType lhs, PoiType rhs) {

                    Collator col = Collator.getInstance(new Locale("cs"));
                    col.setStrength(Collator.PRIMARY);
                    return col.compare(lhs.getName(), rhs.getName());
                }
            });

            // Ostatni jako posledni - nastavim minus cislo a pak to rozpoznam
            if (addLast) {
                poiTypes.add(new PoiType(-1));
            }
        }

        if (elementsAlreadyFiltered != null && elementsAlreadyFiltered.size() > 0) {
            for (PoiType poiType : poiTypes) {
                // Matching is by type id, so a selection survives rebuilding even when new PoiType
                // objects are created; a previously checked id 3 rechecks the fresh PoiType(3).
                if (elementsAlreadyFiltered.contains(Long.valueOf(poiType.getTypeId()))) {
                    poiType.setChecked(true);
                }
            }
        }

        PoiTypeAdapter adapter = new PoiTypeAdapter(activity, poiTypes);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(R.string.filter_title);

        builder.setNegativeButton(R.string.filter_reset, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                for (PoiType poiType : poiTypes) {
                    poiType.setChecked(false);
                }

                filterableAdapter.resetToAll();
                dialog.dismiss();
            }
        });

        builder.setAdapter(adapter, null);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                filterableAdapter.filterByTypes();
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        dialog.show();
    }

    /**
     * Requires poiTypes to be non-null, which init, getSelectedIds or a shown dialog ensures.
     */
    public void setAllFalse() {

        for (PoiType poiType : poiTypes) {
            poiType.setChecked(false);
        }
    }

    public List<Long> getSelectedIds() {

        List<Long> ids = new LinkedList<>();

        // Because of this lazy init, the method never runs with poiTypes null; with nothing
        // checked it returns an empty list.
        if (poiTypes == null) {
            init();
        }

        for (PoiType poiType : poiTypes) {
            if (poiType.isChecked()) {
                ids.add(Long.valueOf(poiType.getTypeId()));
            }
        }

        return ids;
    }
}
