package cz.tallaria.turistavmobilu.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.RegionData;
import cz.tallaria.turistavmobilu.dto.SearchDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RulesTest {

    private static SearchDto entry(long id, String name, String type, long regionId, Double lat, Double lng) {
        SearchDto dto = new SearchDto(id, name, type, regionId);
        dto.setLat(lat);
        dto.setLng(lng);
        return dto;
    }

    @Test
    public void regionDataLooksUpHomesList() {
        RegionData.setAll(Arrays.asList(
                entry(1, "Plzeňský kraj", "region", 1, null, null),
                entry(10, "Plzeň", "city", 1, null, null),
                entry(2, "Jihočeský kraj", "region", 2, null, null),
                entry(20, "Šumava", "touristRegion", 2, null, null),
                entry(30, "Lipno", "poi", 2, null, null)));

        assertEquals(2, RegionData.getRegions().size());
        assertEquals("Jihočeský kraj", RegionData.getRegions().get(1).getName());
        assertEquals(Arrays.asList(10L, 20L), Arrays.asList(RegionData.getCitiesAndTouristRegions().get(0).getId(),
                RegionData.getCitiesAndTouristRegions().get(1).getId()));
        assertEquals(Long.valueOf(2), RegionData.getRegionId(20L));
        assertNull(RegionData.getRegionId(99L));
        assertEquals(R.drawable.ic_turisticke_regiony, RegionData.getDrawableByRegion(2L, R.drawable.ic_mesto));
        assertEquals(R.drawable.ic_mesto, RegionData.getDrawableByRegion(10L, R.drawable.ic_mesto));
    }

    @Test
    public void diacriticsAreRemoved() {
        assertEquals("Zlutoucky kun upel dabelske ody", Normalizer.removeDiacritic("Žluťoučký kůň úpěl ďábelské ódy"));
        assertEquals("Ceske Budejovice, Dvur Kralove, Rican", Normalizer.removeDiacritic("České Budějovice, Dvůr Králové, Říčan"));
    }

    @Test
    public void distanceFilterKeepsWhatLiesWithinTheDistance() {
        // Prague; one degree of latitude is about 111 km.
        double lat = 50.0755, lng = 14.4378;
        GeoLocation[] box = GeoLocation.fromDegrees(lat, lng).boundingCoordinates(5000, 6371000);
        assertEquals(Math.toRadians(lat) - 5000 / 6371000.0, box[0].getLatitudeInRadians(), 1e-12);
        assertTrue(box[0].getLongitudeInDegrees() < lng && box[1].getLongitudeInDegrees() > lng);

        List<SearchDto> list = new ArrayList<>();
        list.add(entry(1, "3 km north", "city", 1, lat + 0.027, lng));
        list.add(entry(2, "7 km east", "city", 1, lat, lng + 0.1));
        list.add(entry(3, "no position", "city", 1, null, null));
        list.add(entry(4, "4 km south-west", "city", 1, lat - 0.025, lng - 0.035));

        List<SearchDto> near = DistanceTool.filter(lat, lng, 5000L, list);
        assertEquals(2, near.size());
        assertEquals("3 km north", near.get(0).getName());
        assertEquals("4 km south-west", near.get(1).getName());
        assertEquals(3, DistanceTool.filter(lat, lng, 10000L, list).size());
    }
}
