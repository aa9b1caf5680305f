/*
 * Lists routes with name and author, coloured difficulty, length, first photo, distance and
 * rating. originalRoutes keeps every route and routes holds the rows shown. filterByTypes rebuilds
 * routes from originalRoutes using the selected region and the type ids from RouteFilterUtils,
 * then sorts by distance. filterByRegions stores the region and reruns filterByTypes, so both
 * filters apply together. resetToAll shows everything without clearing selectedRegion.
 */
package cz.tallaria.turistavmobilu.adapter;

import android.app.Activity;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.Utils;
import cz.tallaria.turistavmobilu.dto.RouteDto;
import cz.tallaria.turistavmobilu.filtering.FilterableInterface;
import cz.tallaria.turistavmobilu.filtering.RouteFilterUtils;
import cz.tallaria.turistavmobilu.tool.DistanceTool;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class RouteAdapter extends BaseAdapter implements FilterableInterface {

    Activity activity;
    RouteFilterUtils routeFilterUtils;
    List<RouteDto> originalRoutes = new LinkedList();
    List<RouteDto> routes;
    /**
     * Region id to restrict to; any negative value, including the default -1, means no region
     * restriction.
     */
    long selectedRegion = -1;

    public RouteAdapter(Activity activity, List<RouteDto> routes, RouteFilterUtils routeFilterUtils) {
        this.activity = activity;
        this.routeFilterUtils = routeFilterUtils;

        if (routes == null) {
            routes = new LinkedList<>();
        }

        // routes is the caller's list object until resetToAll replaces it, so filterByTypes clears
        // and refills that list.
        this.routes = routes;
        originalRoutes.addAll(routes);
    }

    @Override
    public int getCount() {
        return routes.size();
    }

    @Override
    public Object getItem(int i) {
        return routes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return ((RouteDto)getItem(i)).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.row_route, viewGroup, false);
        }

        RouteDto dto = (RouteDto) getItem(i);

        TextView tvText = view.findViewById(R.id.tvText);
        tvText.setText(dto.getName());

        // With a username, the row reads "name - username".
        if (dto.getUsername() != null) {
            tvText.setText(dto.getName()+ " - " +dto.getUsername());
        }

        // Difficulty
        TextView tvDifficulty = view.findViewById(R.id.tvDifficulty);
        if (dto.getDifficulty() != null && !dto.getDifficulty().isEmpty()) {
            tvDifficulty.setText(dto.getDifficulty());

            // Difficulty is matched case-insensitively against the localized easy, medium and hard
            // strings; any other text is shown in black.
            if (dto.getDifficulty().equalsIgnoreCase(activity.getString(R.string.difficulty_easy)))
                tvDifficulty.setTextColor(activity.getResources().getColor(R.color.easy));
            else if (dto.getDifficulty().equalsIgnoreCase(activity.getString(R.string.difficulty_medium)))
                tvDifficulty.setTextColor(activity.getResources().getColor(R.color.medium));
            else if (dto.getDifficulty().equalsIgnoreCase(activity.getString(R.string.difficulty_hard)))
                tvDifficulty.setTextColor(activity.getResources().getColor(R.color.hard));
            else
                tvDifficulty.setTextColor(activity.getResources().getColor(R.color.black));
        } else {
            tvDifficulty.setText("");
        }

        // Length
        TextView tvLength = view.findViewById(R.id.tvLength);
        if (dto.getLenght() != null) {

            // Length is formatted with the route_length resource pattern.
            tvLength.setText(String.format(activity.getString(R.string.route_length), dto.getLenght()));
        } else {
            // Without a length, only the label is shown.
            tvLength.setText("Délka: ");
        }


        SmartImageView ivPhoto = view.findViewById(R.id.ivPhoto);

        if (dto.getFirstPhoto() != null && !dto.getFirstPhoto().isEmpty()) {
            // An OutOfMemoryError while loading is printed and swallowed, so the row is still
            // returned.
            try {
                ivPhoto.setImageUrl(dto.getFirstPhoto(), R.drawable.noimage);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } else {
            // No URL gives the fallback image, and a load still running for the row's earlier
            // route is not shown.
            ivPhoto.setImageUrl(null, R.drawable.noimage);
        }

        TextView tvDistance = view.findViewById(R.id.tvDistance);

        // Null distances or distances of 9999 and more hide the field. Below 1, the value times
        // 1000 goes to the metre pattern, so 0.42 becomes 420; otherwise a value such as 12.3
        // reaches the kilometre pattern unchanged.
        if (dto.getDistance() != null && dto.getDistance() < 9999) {
            tvDistance.setVisibility(View.VISIBLE);
            // 1 = 1km

            if (dto.getDistance() < 1)
                tvDistance.setText(String.format(activity.getString(R.string.gps_distance_m), (dto.getDistance() * 1000)));
            else
                tvDistance.setText(String.format(activity.getString(R.string.gps_distance_km), dto.getDistance()));
        } else {
            tvDistance.setVisibility(View.GONE);
        }

        // Rating bar
        LinearLayout container = view.findViewById(R.id.ratingContainer);
        // Forced visible on every bind, so a recycled row always shows its rating.
        container.setVisibility(View.VISIBLE);


        RatingBar ratingBar = view.findViewById(R.id.ratingBar);
        ratingBar.setRating(dto.getRating());
        // The colour styling is reapplied on each bind.
        Utils.styleRatingBarColor(activity, ratingBar);

        // Pridame mezeru pro dosazeni na konec i, kdyz je malo polozek
        if (i == getCount() - 1 && i > 3) {
            view.findViewById(R.id.vSpace).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.vSpace).setVisibility(View.GONE);
        }

        return view;
    }

    public void filterByTypes() {
        List<Long> selectedTypeIds = routeFilterUtils.getSelectedIds();

            routes.clear();

            for (RouteDto dto: originalRoutes) {
                // A route is skipped only when a region is selected and the route has a different,
                // non-null region id; routes without a region id pass every region filter.
                if (selectedRegion >= 0 && dto.getRegionId() != null && dto.getRegionId() != selectedRegion)
                    continue;

                // A null or empty selection keeps every route that passed the region check.
                if (selectedTypeIds == null || selectedTypeIds.size() < 1) {
                    routes.add(dto);
                } else {
                    if (selectedTypeIds.contains(dto.getTypeId().longValue())) {
                        routes.add(dto);
                    }
                }
            }

        // The result is re-sorted by distance instead of keeping originalRoutes' order.
        Collections.sort(routes, Utils.getRoutesDistanceComparator());

        notifyDataSetChanged();

    }

    public void filterByRegions(Long regionId) {
        // regionId is unboxed into the long field, so it must not be null; a negative id lifts the
        // region restriction.
        selectedRegion = regionId;
        filterByTypes();
    }

    @Override
    public void resetToAll() {
        // Restores all routes regardless of type and region. selectedRegion stays set, so the next
        // filterByTypes reapplies it.
        routes = new LinkedList<>(originalRoutes);
        notifyDataSetChanged();
    }

    public void onLocationChange(Location location) {
        if (location == null)
            return;

        for (RouteDto dto : originalRoutes) {
            // Type -1 routes get distance 0 rather than a computed one.
            if (dto.getTypeId() == -1) {
                dto.setDistance(0f);
            } else {
                // Distance is measured from the route's first point.
                float distance = DistanceTool.calculateDistance(dto.getFirstLat(), dto.getFirstLng(), location.getLatitude(), location.getLongitude());
                dto.setDistance(distance);
            }
        }

        Collections.sort(originalRoutes, Utils.getRoutesDistanceComparator());
        // Sorting both lists keeps the shown rows in the same order as the full set.
        Collections.sort(routes, Utils.getRoutesDistanceComparator());

        notifyDataSetChanged();
    }

    public Set<Long> getRouteTypesIncluded() {
        // Collects type ids over all routes, ignoring the current filters; duplicates collapse in
        // the set.
        Set<Long> types = new HashSet();

        for (RouteDto dto: originalRoutes) {
            types.add(dto.getTypeId());
        }

        return types;
    }
}
