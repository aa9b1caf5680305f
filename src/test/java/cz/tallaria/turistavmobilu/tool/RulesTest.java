/*
 * Plain JUnit checks of pure rules: DistanceTool's radius filter and GeoLocation's bounding box,
 * the year codes in an action's end date that Utils maps to a banner kind and POI type, and
 * SortTool's ordering of banners by action date.
 */
package cz.tallaria.turistavmobilu.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cz.tallaria.turistavmobilu.Constants;
import cz.tallaria.turistavmobilu.Utils;
import cz.tallaria.turistavmobilu.activity.ActionsActivity.ActionType;
import cz.tallaria.turistavmobilu.dto.ActionDto;
import cz.tallaria.turistavmobilu.dto.BannerDto;
import cz.tallaria.turistavmobilu.dto.SearchDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RulesTest {

    /**
     * A null lat and lng model an entry without a position.
     */
    private static SearchDto entry(long id, String name, String type, long regionId, Double lat, Double lng) {
        SearchDto dto = new SearchDto(id, name, type, regionId);
        dto.setLat(lat);
        dto.setLng(lng);
        return dto;
    }

    @Test
    public void distanceFilterKeepsWhatLiesWithinTheDistance() {
        // Prague; one degree of latitude is about 111 km.
        double lat = 50.0755, lng = 14.4378;
        // Distance and sphere radius are both in metres; box[0] is the lower corner and box[1] the
        // upper one.
        GeoLocation[] box = GeoLocation.fromDegrees(lat, lng).boundingCoordinates(5000, 6371000);
        // The latitude half-span is distance over radius: 5000 / 6371000 ≈ 0.000785 rad ≈ 0.045°.
        assertEquals(Math.toRadians(lat) - 5000 / 6371000.0, box[0].getLatitudeInRadians(), 1e-12);
        assertTrue(box[0].getLongitudeInDegrees() < lng && box[1].getLongitudeInDegrees() > lng);

        List<SearchDto> list = new ArrayList<>();
        // 0.027° of latitude × 111 km ≈ 3 km.
        list.add(entry(1, "3 km north", "city", 1, lat + 0.027, lng));
        // 0.1° of longitude at latitude 50° is about 111 × cos 50° ≈ 7.1 km: outside 5 km, inside
        // 10 km.
        list.add(entry(2, "7 km east", "city", 1, lat, lng + 0.1));
        list.add(entry(3, "no position", "city", 1, null, null));
        // 0.025° of latitude ≈ 2.8 km and 0.035° of longitude ≈ 2.5 km, together about 3.7 km.
        list.add(entry(4, "4 km south-west", "city", 1, lat - 0.025, lng - 0.035));

        List<SearchDto> near = DistanceTool.filter(lat, lng, 5000L, list);
        // The entry without a position is left out along with the 7 km one.
        assertEquals(2, near.size());
        assertEquals("3 km north", near.get(0).getName());
        assertEquals("4 km south-west", near.get(1).getName());
        // At 10 km the 7 km entry joins, and the entry without a position still stays out: 3 of 4.
        assertEquals(3, DistanceTool.filter(lat, lng, 10000L, list).size());
    }

    /**
     * Only the end date decides the banner rules, so the start date is fixed.
     */
    private static ActionDto until(String toDate) {
        ActionDto action = new ActionDto();
        action.setFromDate("2024-05-01");
        action.setToDate(toDate);
        return action;
    }

    @Test
    public void yearCodesTellTheBannerKind() {
        // The year of toDate picks the kind, and both the yyyy-MM-dd and dd.MM.yyyy forms are
        // read.
        assertEquals(ActionType.ACTION, Utils.getBannerTypeBasedOnToDate(until(Constants.MAX_YEAR_ACTION + "-12-31")));
        assertEquals(ActionType.TREASURE, Utils.getBannerTypeBasedOnToDate(until(Constants.YEAR_TREASURE + "-01-01")));
        assertEquals(ActionType.TIPS_GUIDES, Utils.getBannerTypeBasedOnToDate(until("01.01." + Constants.YEAR_TIPS_GUIDES)));
        // A year that is none of the fixed codes, such as 3007, counts as a trip tip, and its POI
        // type is read back from it, here 7.
        assertEquals(ActionType.TRIP_TIP, Utils.getBannerTypeBasedOnToDate(until("01.01.3007")));
        assertEquals(7, Utils.getBannerTripPoiType(until("01.01.3007")));
        // The treasure and tips years are not POI types, so they give -1.
        assertEquals(-1, Utils.getPoiTypeFromYear(Constants.YEAR_TREASURE));
        assertEquals(-1, Utils.getPoiTypeFromYear(Constants.YEAR_TIPS_GUIDES));
        // Every POI type's code (as EtBanner writes it) is a trip tip that reads back as that type.
        for (int type = 1; type < 1000; type++) {
            int year = Utils.getYearFromPoiType(type);
            if (year > 0) {
                ActionDto tip = until(year + "-01-01");
                assertEquals("type " + type, ActionType.TRIP_TIP, Utils.getBannerTypeBasedOnToDate(tip));
                assertEquals("type " + type, type, Utils.getBannerTripPoiType(tip));
            }
        }
    }

    @Test
    public void actionBannersSortByDateUndatedFirst() {
        List<BannerDto> banners = new ArrayList<>(Arrays.asList(banner(2, "2025-08-09 18:00:00"),
                banner(1, "2025-06-20 18:00:00"), banner(3, null)));
        SortTool.sortBannersByActionDate(banners);
        // The undated banner 3 comes first, then 1 (June) before 2 (August).
        assertEquals(Arrays.asList(3L, 1L, 2L), Arrays.asList(banners.get(0).getId(), banners.get(1).getId(), banners.get(2).getId()));
    }

    private static BannerDto banner(long id, String actionDate) {
        ActionDto action = new ActionDto();
        action.setActionDate(actionDate);
        BannerDto banner = new BannerDto(id, "poi", "", null);
        banner.setAction(action);
        return banner;
    }
}
