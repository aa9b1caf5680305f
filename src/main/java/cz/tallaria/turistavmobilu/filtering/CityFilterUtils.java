/*
 * Shows a multi-choice dialog for filtering by city, where the checked flags of CityType objects
 * hold the selection. The Set-based entry point turns ids into CityType entries and folds every
 * "Ostatní" entry into one that carries all their ids. It then hands the list to the List-based
 * entry point, which sorts it, rechecks ids chosen in the previous dialog and wires the reset and
 * OK buttons to the FilterableInterface. getSelectedIds reads the flags back, expanding the folded
 * entry into all its ids.
 */
package cz.tallaria.turistavmobilu.filtering;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class CityFilterUtils {

    /**
     * Set by the last List-based showFilterDialog call and read by setAllFalse and getSelectedIds;
     * it is null until then.
     */
    private List<CityType> cityTypes;

    public void showFilterDialog(final Activity activity, final FilterableInterface filterableAdapter, Set<Long> ids) {
        List<CityType> cityTypeList = new ArrayList<>();
        List<Long> otherCityIDs = new ArrayList<>();

        CityType cityType_Other = null;
        // Example: for ids 5, 8 and 9, where 8 and 9 are named "Ostatní" and 8 comes first in set
        // order, the entries are 5 and 8, and 8's OtherCityIDs becomes [8, 9].
        for (Long cityId : ids) {
            CityType ct = new CityType(cityId);

            // Vsechny "Ostatni" nejprve uschovam a pak je spojim do jednoho typu
            if (ct.getName().equals("Ostatní")) {
                otherCityIDs.add(ct.getCityId());

                if (cityType_Other != null) {
                    continue;
                } else {
                    cityType_Other = ct;
                }
            }

            cityTypeList.add(ct);
        }

        if (cityType_Other != null) {
            cityType_Other.OtherCityIDs = otherCityIDs;
        }

        showFilterDialog(activity, filterableAdapter, cityTypeList);
    }

    public void showFilterDialog(final Activity activity, final FilterableInterface filterableAdapter, final List<CityType> cityTypes) {
        // Read before cityTypes is replaced, so ids checked in the previous dialog carry over to
        // the new CityType objects.
        List<Long> elementsAlreadyFiltered = getSelectedIds();

        if (cityTypes == null) {
            return;
        }

        // The caller's list is stored as is and then sorted in place by city name, not copied.
        this.cityTypes = cityTypes;

        // seradim
        Collections.sort(this.cityTypes, Utils.getCityNameComparator());

        if (elementsAlreadyFiltered != null && elementsAlreadyFiltered.size() > 0) {
            for (CityType cityType : cityTypes) {
                if (elementsAlreadyFiltered.contains(cityType.getCityId())) {
                    cityType.setChecked(true);
                }
            }
        }

        CityTypeAdapter adapter = new CityTypeAdapter(activity, cityTypes);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(R.string.filter_title);

        builder.setNegativeButton(R.string.filter_reset, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                for (CityType cityType : cityTypes) {
                    cityType.setChecked(false);
                }

                filterableAdapter.resetToAll();
                dialog.dismiss();
            }
        });

        // No click listener is given here; each CityTypeAdapter row toggles its own CityType when
        // tapped.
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
     * Requires cityTypes to have been set by a dialog that was shown.
     */
    public void setAllFalse() {
        for (CityType cityType : this.cityTypes) {
            cityType.setChecked(false);
        }
    }

    public List<Long> getSelectedIds() {
        List<Long> ids = new LinkedList<>();

        if (cityTypes != null) {
            for (CityType cityType : this.cityTypes) {
                if (cityType.isChecked()) {

                    // A folded entry contributes all its collected ids instead of its single own
                    // id.
                    if (cityType.OtherCityIDs != null) {
                        ids.addAll(cityType.OtherCityIDs);
                    } else {
                        ids.add(cityType.getCityId());
                    }
                }
            }
        }

        return ids;
    }
}
