package cz.tallaria.turistavmobilu;

import cz.tallaria.turistavmobilu.dto.SearchDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Home's search list (regions, towns and tourist regions) kept for the whole run of the app, so
 * that other screens can use it without asking the server again.
 */
public class RegionData {

    private static List<SearchDto> all;

    public static void setAll(List<SearchDto> list) {
        all = list;
    }

    /**
     * The list as Home last stored it; null until then.
     */
    public static List<SearchDto> getAll() {
        return all;
    }

    public static boolean isSet() {
        return all != null;
    }

    /**
     * The entries of type "region", in the stored order, as a new list; empty before Home stored
     * its list.
     */
    public static List<SearchDto> getRegions() {
        List<SearchDto> regions = new ArrayList<>();
        if (all != null) {
            for (SearchDto dto : all) {
                if ("region".equalsIgnoreCase(dto.getType())) {
                    regions.add(dto);
                }
            }
        }
        return regions;
    }

    /**
     * The entries of type "city" or "touristRegion", in the stored order, as a new list.
     */
    public static List<SearchDto> getCitiesAndTouristRegions() {
        List<SearchDto> list = new ArrayList<>();
        if (all != null) {
            for (SearchDto dto : all) {
                if ("city".equalsIgnoreCase(dto.getType()) || "touristRegion".equalsIgnoreCase(dto.getType())) {
                    list.add(dto);
                }
            }
        }
        return list;
    }

    /**
     * The id of the region that the town (or region) with this id lies in; null when the id is not
     * in the list.
     */
    public static Long getRegionId(Long cityId) {
        if (all != null && cityId != null) {
            for (SearchDto dto : all) {
                if (cityId.equals(dto.getId())) {
                    return dto.getRegionId();
                }
            }
        }
        return null;
    }

    /**
     * The icon of a region. All regions share the tourist-region icon.
     */
    public static int getDrawableByRegion(String name) {
        return R.drawable.ic_turisticke_regiony;
    }

    /**
     * The icon of the region with this id, or defaultIcon when the id is no region of the list.
     */
    public static int getDrawableByRegion(Long id, int defaultIcon) {
        for (SearchDto region : getRegions()) {
            if (region.getId() != null && region.getId().equals(id)) {
                return getDrawableByRegion(region.getName());
            }
        }
        return defaultIcon;
    }
}
