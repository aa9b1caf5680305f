/*
 * Supplies region rows for a spinner-style list; each row shows a region name with an icon, and an
 * entry with id -1 shows only a hint. The constructor copies and sorts the given regions and
 * appends a placeholder with id -1. removeCustom then keeps only entries with ids below
 * HomeActivity.CUSTOM_REGION_START_ID. getCount reports one fewer than the list holds, so the last
 * element is never requested as a row.
 */
package cz.tallaria.turistavmobilu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.RegionData;
import cz.tallaria.turistavmobilu.activity.HomeActivity;
import cz.tallaria.turistavmobilu.dto.SearchDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class RegionsAdapter extends BaseAdapter {

    List<SearchDto> regions;
    Activity act;

    public RegionsAdapter(Activity act, List<SearchDto> regions) {
        this.act = act;

        if (regions == null)
            regions = new ArrayList<>();

        // Copying leaves the caller's list unsorted and untouched.
        this.regions = new LinkedList<>(regions);

        // Entries at or above CUSTOM_REGION_START_ID sort before the rest, ordered among
        // themselves by ascending id. The rest sort by name with String.compareTo, which compares
        // code units case-sensitively, so "Ústecký" sorts after "Zlínský" because 'Ú' is above
        // 'Z'.
        Collections.sort(this.regions, new Comparator<SearchDto>() {
            @Override
            public int compare(SearchDto searchDto, SearchDto searchDto2) {
                if (searchDto.getId() >= HomeActivity.CUSTOM_REGION_START_ID && searchDto2.getId() < HomeActivity.CUSTOM_REGION_START_ID)
                    return -1;
                else if (searchDto.getId() < HomeActivity.CUSTOM_REGION_START_ID && searchDto2.getId() >= HomeActivity.CUSTOM_REGION_START_ID)
                    return 1;
                else if (searchDto.getId() >= HomeActivity.CUSTOM_REGION_START_ID && searchDto2.getId() >= HomeActivity.CUSTOM_REGION_START_ID)
                    return searchDto.getId() > searchDto2.getId() ? 1 : -1;
                else
                    return searchDto.getName().compareTo(searchDto2.getName());
            }
        });

        // Placeholder entry at the end, hidden by getCount()
        this.regions.add(new SearchDto(-1L, "", "", -1L));

        removeCustom();
    }

    public void removeCustom() {
        // Builds a new list in the current order instead of removing in place, and does not notify
        // observers.
        List<SearchDto> tmp = new ArrayList<>();

        for (SearchDto dto : regions)
            if (dto.getId() < HomeActivity.CUSTOM_REGION_START_ID)
                tmp.add(dto);

        this.regions = tmp;
    }


    @Override
    public int getCount() {
        return regions.size() - 1;
    }

    @Override
    public Object getItem(int i) {
        return regions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return ((SearchDto)getItem(i)).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = act.getLayoutInflater().inflate(R.layout.row_region_spinner, viewGroup, false);
        }

        TextView text = view.findViewById(R.id.tvText);
        ImageView ivIco = view.findViewById(R.id.ivIco);

        SearchDto region = (SearchDto) getItem(i);

        // Rows with id -1 clear the text, show the hint and drop any icon left from a recycled
        // view.
        if (region.getId() == -1) {
            text.setText("");
            text.setHint("Vyberte kraj");
            ivIco.setImageDrawable(null);
        } else {
            text.setText(region.getName());
            text.setHint("");
            // Types other than "region" keep the generic tourist-region drawable.
            int ico = R.drawable.ic_turisticke_regiony;

            if (region.getType().equalsIgnoreCase("region")) {
                ico = RegionData.getDrawableByRegion(region.getName());
                // The name lookup runs first, then the id lookup with the name result as its
                // fallback.
                ico = RegionData.getDrawableByRegion(region.getId(), ico);
            }

            ivIco.setImageResource(ico);
        }

        // Unlike the other adapters, this shows the spacer on the last row regardless of list
        // length.
        if (i == getCount() - 1) {
            view.findViewById(R.id.vSpace).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.vSpace).setVisibility(View.GONE);
        }

        return view;
    }
}
