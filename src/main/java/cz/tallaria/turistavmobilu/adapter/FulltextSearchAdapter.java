/*
 * Feeds a list view with full-text search hits of mixed types ("poi", "route", "city", "region",
 * "touristRegion", "action"). Each row shows the hit's name, its distance, and an icon or photo
 * chosen by the hit's type string. setData keeps the complete hit list in resultCopyOfAll and
 * shows a filtered view of it in resultList. setFilter changes the four category flags and
 * rebuilds resultList from that kept list. Flags set before any setData call are only stored, and
 * they take effect when setData runs filter.
 */
package cz.tallaria.turistavmobilu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.RegionData;
import cz.tallaria.turistavmobilu.Utils;
import cz.tallaria.turistavmobilu.dto.SearchDto;

import java.util.ArrayList;
import java.util.List;

public class FulltextSearchAdapter extends BaseAdapter {

    /**
     * Rows currently shown: the constructor's list, the full list object itself, or a newly built
     * filtered list.
     */
    private List<SearchDto> resultList;
    private Context context;

    /**
     * Category flags, all true by default so every hit is shown; "city", "region" and
     * "touristRegion" hits all fall under filterCity.
     */
    boolean filterPoi = true;
    boolean filterRoute = true;
    boolean filterCity = true;
    boolean filterAction = true;
    /**
     * Unfiltered hits from the last setData call; it stays null until then, which makes setFilter
     * skip rebuilding.
     */
    List<SearchDto> resultCopyOfAll;


    /**
     * Both arguments are required. The initial list is shown unfiltered until setData runs,
     * because setFilter cannot rebuild without resultCopyOfAll.
     */
    public FulltextSearchAdapter(Context context, List<SearchDto> list) {
        if (context == null) {
            throw new IllegalArgumentException("Context not set");
        }
        if (list == null ) {
            throw new IllegalArgumentException("List not set");
        }
        this.context = context;
        this.resultList = list;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public Object getItem(int i) {
        // Positions past the end raise IllegalArgumentException; negative ones reach List.get,
        // which throws IndexOutOfBoundsException.
        if (i > resultList.size() - 1) {
            throw new IllegalArgumentException("Bad position");
        }
        return resultList.get(i);
    }

    @Override
    public long getItemId(int i) {
        if (i > resultList.size() - 1) {
            throw new IllegalArgumentException("Bad position");
        }
        // The row id is the hit's own id, not its position.
        return resultList.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        View vi=view;
        // Recycled row views are reused, so every visibility below is set in both branches and no
        // state carries over from the hit the view showed before.
        if( vi==null ){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate( R.layout.row_search, viewGroup, false);
        }

        SearchDto dto = (SearchDto) getItem(i);

        TextView tvText = vi.findViewById(R.id.tvText);
        tvText.setText(dto.getName());

        TextView tvDistance = vi.findViewById(R.id.tvDistance);

        // Formatting uses the default locale with one decimal, so 12.345 gives "12.3 km"; values
        // above 1000 hide the field entirely.
        tvDistance.setText(String.format("%.1f km", dto.getDistance()));
        if (dto.getDistance() > 1000)
            tvDistance.setVisibility(View.GONE);
        else
            tvDistance.setVisibility(View.VISIBLE);

        ImageView ivIco = vi.findViewById(R.id.ivIco);

        SmartImageView ivImg = vi.findViewById(R.id.ivImg);

        // The starting icon comes from getIconForCity with the generic tourist-region drawable as
        // its fallback argument. Each matching type branch below replaces it, while unmatched
        // types and "poi" hits without an item type id keep it.
        int ico = Utils.getIconForCity(dto.getId(), R.drawable.ic_turisticke_regiony);

        if (dto.getType().equalsIgnoreCase("region")) {
            // Regions are looked up by name first, and that result is passed as the fallback for
            // the lookup by id.
            ico = RegionData.getDrawableByRegion(dto.getName());
            ico = RegionData.getDrawableByRegion(dto.getId(), ico);
        } else if (dto.getType().equalsIgnoreCase("city")) {
            ico = Utils.getIconForCity(dto.getId(), R.drawable.ic_mesto);
        } else if (dto.getType().equalsIgnoreCase("action")) {
            ico = R.drawable.ic_kulturni_akce;
        } else if (dto.getType().equalsIgnoreCase("touristRegion")) {
            ico = Utils.getIconForCity(dto.getId(), R.drawable.ic_turisticke_regiony);
        } else if (dto.getItemTypeId() != null && dto.getType().equalsIgnoreCase("poi")) {
            int icoType = dto.getItemTypeId().intValue();
            ico = Utils.getPoiIcon(icoType);
        }


        // Only "route" hits can show a remote photo; a route without one, like every other type,
        // shows the drawable icon instead.
        if (dto.getType().equalsIgnoreCase("route")) {
            if (dto.getPhoto() != null) {
                ivImg.setImageUrl(dto.getPhoto());
                ivIco.setVisibility(View.GONE);
                ivImg.setVisibility(View.VISIBLE);
            } else {
                ivIco.setImageResource(ico);
                ivIco.setVisibility(View.VISIBLE);
                ivImg.setVisibility(View.GONE);
            }
        } else {
            ivIco.setImageResource(ico);
            ivIco.setVisibility(View.VISIBLE);
            ivImg.setVisibility(View.GONE);
        }

        // Pridame mezeru pro dosazeni na konec i, kdyz je malo polozek
        if (i == getCount() - 1 && i > 5) {
            vi.findViewById(R.id.vSpace).setVisibility(View.VISIBLE);
        } else {
            vi.findViewById(R.id.vSpace).setVisibility(View.GONE);
        }

        return vi;
    }

    /**
     * Stores the given list as the full set and shows it through filter with the current flags.
     */
    public void setData(List<SearchDto> list) {
        resultCopyOfAll = list;
        this.resultList = filter(resultCopyOfAll);
        notifyDataSetChanged();
    }

    public void setFilter(boolean filterPoi, boolean filterRoute, boolean filterCity, boolean filterAction) {
        this.filterPoi = filterPoi;
        this.filterRoute = filterRoute;
        this.filterCity = filterCity;
        this.filterAction = filterAction;

        // Before setData has run there is nothing to rebuild; the next setData applies the stored
        // flags.
        if (resultList == null || resultCopyOfAll == null)
            return;

        // With all flags on, the full list object is shown directly without copying.
        if (filterPoi && filterRoute && filterCity && filterAction) {
            resultList = resultCopyOfAll;
            notifyDataSetChanged();
            return;
        }

        List<SearchDto> tmpList = new ArrayList<>();

        // Matching here uses case-sensitive equals, unlike the case-insensitive checks in getView.
        // The else-if chain adds each hit at most once, and with all four flags off no branch
        // matches, so the list becomes empty.
        for (SearchDto dto: resultCopyOfAll) {
            if (filterPoi && dto.getType().equals("poi")) {
                tmpList.add(dto);
            } else if (filterRoute && dto.getType().equals("route")) {
                tmpList.add(dto);
            } else if (filterCity && ((dto.getType().equals("city") || dto.getType().equals("touristRegion") || dto.getType().equals("region")))) {
                tmpList.add(dto);
            } else if (filterAction && dto.getType().equals("action")) {
                tmpList.add(dto);
            }
        }

        resultList = tmpList;

        notifyDataSetChanged();
    }


    private List<SearchDto> filter(List<SearchDto> list) {
        // With all flags on or all flags off, the input list itself is returned. So setData with
        // every category disabled still shows every hit, whereas setFilter with the same flags
        // shows none.
        if ((filterPoi && filterRoute && filterCity && filterAction) || (!filterPoi && !filterRoute && !filterCity && !filterAction))
            return list;

        List<SearchDto> tmpList = new ArrayList<>();

        for (SearchDto dto: list) {
            if (filterPoi && dto.getType().equals("poi")) {
                tmpList.add(dto);
            } else if (filterRoute && dto.getType().equals("route")) {
                tmpList.add(dto);
            } else if (filterCity && ((dto.getType().equals("city") || dto.getType().equals("touristRegion") || dto.getType().equals("region")))) {
                tmpList.add(dto);
            } else if (filterAction && dto.getType().equals("action")) {
                tmpList.add(dto);
            }
        }

        return tmpList;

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
}
