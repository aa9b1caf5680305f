/*
 * Lists PoiDto items, each with an icon chosen by type id, a name and a distance. originalPois
 * holds the full set and pois holds the rows shown. filterByTypes rebuilds pois from originalPois
 * using the ids selected in PoiFilterUtils, and resetToAll restores the full set. Both lists hold
 * the same PoiDto objects, so onLocationChange updates distances once through originalPois and
 * then sorts both lists with one comparator.
 */
package cz.tallaria.turistavmobilu.adapter;

import android.app.Activity;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.Utils;
import cz.tallaria.turistavmobilu.dto.PoiDto;
import cz.tallaria.turistavmobilu.filtering.FilterableInterface;
import cz.tallaria.turistavmobilu.filtering.PoiFilterUtils;
import cz.tallaria.turistavmobilu.filtering.PoiType;
import cz.tallaria.turistavmobilu.tool.DistanceTool;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PoiAdapter extends BaseAdapter implements FilterableInterface {

    private Activity activity;
    private List<PoiDto> pois;
    private List<PoiDto> originalPois;

    private PoiFilterUtils poiFilterUtils;

    public PoiAdapter(Activity activity, List<PoiDto> pois, PoiFilterUtils poiFilterUtils) {
        this.activity = activity;
        this.poiFilterUtils = poiFilterUtils;

        // A null list becomes empty. Otherwise pois is the caller's list object, which
        // filterByTypes clears and refills until resetToAll replaces it with a copy.
        if (pois == null)
            pois = new LinkedList<>();

        this.pois = pois;
        // A separate list of the same elements, kept as the unfiltered source.
        originalPois = new LinkedList<>(pois);
    }


    @Override
    public int getCount() {
        return pois.size();
    }

    @Override
    public Object getItem(int i) {
        return pois.get(i);
    }

    @Override
    public long getItemId(int i) {
        return ((PoiDto)getItem(i)).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.row_poi, viewGroup, false);
        }

        PoiDto poi = (PoiDto) getItem(i);
        TextView tv = view.findViewById(R.id.tvText);
        tv.setText(poi.getName());

        ImageView iv = view.findViewById(R.id.ivIco);

        Float distance = poi.getDistance();

        if (distance != null) {

            // 1 = 1km
            String text = "";

            // Values above 1 print one decimal in km, so 2.46 gives "2.5 km"; smaller values print
            // whole metres, so 0.35 gives "350 m".
            if (distance > 1)
                text = String.format("%.1f km", distance);
            else
                text = String.format("%.0f m", distance * 1000);

            // Items with type id -1 get an empty distance text.
            if (poi.getTypeId().longValue() == -1)
                ((TextView)view.findViewById(R.id.tvDistance)).setText("");
            else
                ((TextView)view.findViewById(R.id.tvDistance)).setText(text);
        }

        iv.setImageResource(Utils.getPoiIcon(poi.getTypeId().intValue()));

        // Pridame mezeru pro dosazeni na konec i, kdyz je malo polozek
        if (i == getCount() - 1 && i > 5) {
            view.findViewById(R.id.vSpace).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.vSpace).setVisibility(View.GONE);
        }

        return view;
    }

    public void filterByTypes() {
            List<Long> selectedTypeIds = poiFilterUtils.getSelectedIds();

            // An empty selection shows everything rather than nothing; getSelectedIds must return
            // a list, not null.
            if (selectedTypeIds.size() < 1) {
                // Nic neni vybrano, tak vezmu vsechno
                resetToAll();
            } else {
                // Vybralo se cosi, tak filtruji tim
                pois.clear();

                // Filtering walks originalPois, so the result keeps that list's current order,
                // which is distance order after a location update.
                for (PoiDto poi: originalPois) {
                    if (selectedTypeIds.contains(poi.getTypeId())) {
                        pois.add(poi);
                    } else if (poi.getTypeId() >= PoiType.POI_TYPES_COUNT && selectedTypeIds.contains(-1L)){
                        pois.add(poi);
                    }
                }

                notifyDataSetChanged();
            }
    }

    @Override
    public void resetToAll() {
        // A fresh copy, so a later clear in filterByTypes cannot empty originalPois.
        pois = new LinkedList<>(originalPois);
        notifyDataSetChanged();
    }

    public void onLocationChange(Location location) {
        if (location == null)
            return;

        for (PoiDto poi : originalPois) {
            // Type -1 items are given distance 0 instead of a computed one.
            if (poi.getTypeId() == -1) {
                poi.setDistance(0f);
            } else {
                float distance = DistanceTool.calculateDistance(poi.getLat(), poi.getLng(), location.getLatitude(), location.getLongitude());
                poi.setDistance(distance);
            }
        }

        // Sorting both lists keeps the filtered rows in the same order as the full set.
        Collections.sort(originalPois, Utils.getPoiDistanceComparator());
        Collections.sort(pois, Utils.getPoiDistanceComparator());

        notifyDataSetChanged();
    }
}
