/*
 * Backs a list view of SearchDto entries, keeping the full list given at construction apart from
 * resultList, which is what the adapter methods read. At first, and for queries under two
 * characters, resultList holds only entries of type "region". search, searchRegion and searchGPS
 * each rebuild it from the full list and then call notifyDataSetChanged so the view rebinds.
 * getView inflates row_search only when no view is recycled, then sets the text, type icon,
 * optional logo and distance label for each row.
 */
package cz.tallaria.turistavmobilu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cz.tallaria.turistavmobilu.Constants;
import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.RegionData;
import cz.tallaria.turistavmobilu.Utils;
import cz.tallaria.turistavmobilu.dto.SearchDto;
import cz.tallaria.turistavmobilu.tool.DistanceTool;
import cz.tallaria.turistavmobilu.tool.Normalizer;

import java.util.LinkedList;
import java.util.List;

public class SearchAdapter
    extends BaseAdapter
{
    private Context context;

    /**
     * Full source list, never reassigned; every search method filters from it, so one filter never
     * narrows the next.
     */
    private List<SearchDto> list;

    /**
     * Replaced as a whole by each search method rather than edited in place.
     */
    private List<SearchDto> resultList;

    public SearchAdapter(Context context, List<SearchDto> list) {
        if (context == null) {
            throw new IllegalArgumentException("Context not set");
        }
        if (list == null) {
            throw new IllegalArgumentException("List not set");
        }
        this.context = context;
        this.list = list;
        resultList = getRegions();
    }

    @Override
    public int getCount()
    {
        return resultList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Only the upper bound is checked here; a negative position reaches List.get, which throws
        // IndexOutOfBoundsException instead.
        if (position > resultList.size() - 1) {
            throw new IllegalArgumentException("Bad position");
        }
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        if (position > resultList.size() - 1) {
            throw new IllegalArgumentException("Bad position");
        }
        return resultList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_search, parent, false);
        }

        SearchDto searchDto = (SearchDto)getItem(position);

        ((TextView)convertView.findViewById(R.id.tvText)).setText(searchDto.getName());

        ImageView ico = convertView.findViewById(R.id.ivIco);
        // Type strings are compared case-insensitively, so "City" and "city" both count as a city.
        boolean isTouristRegion = searchDto.getType().equalsIgnoreCase("touristRegion");
        int icoId = R.drawable.ic_turisticke_regiony;
        if (searchDto.getType().equalsIgnoreCase("region")) {
            // The name-based drawable is passed into the id-based lookup as its second argument.
            int icoByName = RegionData.getDrawableByRegion(searchDto.getName());
            icoId = RegionData.getDrawableByRegion(searchDto.getId(), icoByName);
        } else if (searchDto.getType().equalsIgnoreCase("city")) {
            icoId = R.drawable.ic_mesto;
        }
        ico.setImageResource(icoId);

        ImageView ivLogo = convertView.findViewById(R.id.ivLogo);
        if (searchDto.getType().equalsIgnoreCase("city") ||
            isTouristRegion)
        {
            // A positive value from getIconForCity is used as a drawable resource; zero or less
            // hides the logo.
            icoId = Utils.getIconForCity(searchDto.getId(), 0);
            if (icoId > 0) {
                ivLogo.setVisibility(View.VISIBLE);
                ivLogo.setImageResource(icoId);
            } else {
                ivLogo.setVisibility(View.GONE);
            }
        } else {
            ivLogo.setVisibility(View.GONE);
        }

        TextView tvDistance = convertView.findViewById(R.id.tvDistance);
        // Hidden when no distance is known, when it is 9999 or more, and for every region;
        // otherwise 3.14159 shows as "3.1 km", using the default locale's decimal separator.
        if (searchDto.getDistance() == null ||
            searchDto.getDistance() >= 9999f || searchDto.getType().equalsIgnoreCase("region"))
        {
            tvDistance.setVisibility(View.GONE);
        } else {
            tvDistance.setText(String.format("%.1f km", searchDto.getDistance()));
            tvDistance.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public void search(String query) {
        // Queries under two characters return to the region-only list instead of filtering.
        if (query.length() < 2) {
            resultList = getRegions();
        } else {
            // Query and names are lowercased and passed through the same removeDiacritic call,
            // then matched as substrings, so the query "BRN" is compared as "brn".
            query = Normalizer.removeDiacritic(query.toLowerCase());
            resultList = new LinkedList<>();
            for (SearchDto dto : list) {
                String name = Normalizer.removeDiacritic(dto.getName().toLowerCase());
                if (name.contains(query)) {
                    resultList.add(dto);
                }
            }
        }

        SearchAdapter.this.notifyDataSetChanged();
    }

    public void searchRegion(Long regionId) {
        resultList = new LinkedList<>();
        for (SearchDto dto : list) {
            // Keeps non-region entries whose regionId equals the argument; a null argument matches
            // nothing, because Long.equals(null) is false.
            if (dto.getRegionId().equals(regionId)) {
                if (!dto.getType().equalsIgnoreCase("region")) {
                    resultList.add(dto);
                }
            }
        }
        SearchAdapter.this.notifyDataSetChanged();
    }

    private List<SearchDto> getRegions() {

        List<SearchDto> regions = new LinkedList<>();
        for (SearchDto dto : list) {
            if (dto.getType().equalsIgnoreCase("region")) {
                regions.add(dto);
            }
        }

        return regions;
    }

    /**
     * DistanceTool filters by Constants.GPS_SEARCH_DIAMETER; on a null or empty result the current
     * list stays shown, no refresh happens and false is returned.
     */
    public boolean searchGPS(double latitude, double longitude) {
        List<SearchDto> tmpList = DistanceTool.filter(latitude, longitude, Constants.GPS_SEARCH_DIAMETER, list);

        if (tmpList == null || tmpList.isEmpty()) {
            return false;
        }

        resultList = tmpList;

        SearchAdapter.this.notifyDataSetChanged();

        return true;
    }
}
