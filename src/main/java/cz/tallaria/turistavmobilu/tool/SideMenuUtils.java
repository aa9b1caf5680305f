/*
 * Supplies extra side-menu entries that sit after the other menu items, and opens a custom-route
 * screen for the entry tapped. Each entry carries either an explicit list of city or region ids or
 * a region id. When only the region id is set, the list is built from RegionData at click time.
 */
package cz.tallaria.turistavmobilu.tool;

import android.content.Context;

import cz.tallaria.turistavmobilu.RegionData;
import cz.tallaria.turistavmobilu.activity.MenuCustomRouteActivity;
import cz.tallaria.turistavmobilu.dto.SearchDto;

import java.util.ArrayList;
import java.util.List;

public class SideMenuUtils {

    private static List<SideMenuItem> manualSideMenuItems = getMockList();

    private static List<SideMenuItem> getMockList() {
        List<SideMenuItem> list = new ArrayList<>();
        return list;
    }

    public static List<String> getSideMenuItems() {
        List<String> listTmp = new ArrayList<>();
        for (SideMenuItem item : manualSideMenuItems) {
            listTmp.add(item.name);
        }
        return listTmp;
    }

    public static void handleClick(Context context, int position, int size) {
        // Manual items sit at the end of a menu with size entries, so position is shifted back by
        // the number of items before them; with size 10 and 2 manual items, position 9 gives index
        // 1.
        int manualSize = size - manualSideMenuItems.size();
        int p = position - manualSize;
        if (p >= 0 && p < manualSideMenuItems.size()) {
            ArrayList<Long> list = manualSideMenuItems.get(p).cityOrRegionIds;
            if (list == null) {
                list = new ArrayList<>();
                for (SearchDto dto : RegionData.getCitiesAndTouristRegions()) {
                    // Collects the entries of the item's region but skips the region's own record,
                    // whose id equals its region id.
                    if (dto.getRegionId() == manualSideMenuItems.get(p).regionId && dto.getRegionId() != dto.getId()) {
                        list.add(dto.getId());
                    }
                }
            }
            context.startActivity(MenuCustomRouteActivity.getIntent(context, manualSideMenuItems.get(p).name, list));
        }
    }

    private static class SideMenuItem {
        public String name;
        public Long regionId;
        public ArrayList<Long> cityOrRegionIds;

        public SideMenuItem(String name, Long region) {
            this.name = name;
            this.regionId = region;
        }

        public SideMenuItem(String name, ArrayList<Long> cityOrRegionIds) {
            this.name = name;
            this.cityOrRegionIds = cityOrRegionIds;
        }
    }
}
