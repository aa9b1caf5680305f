package cz.tallaria.turistavmobilu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.tallaria.turistavmobilu.dto.CityDto;
import cz.tallaria.turistavmobilu.dto.PoiDto;
import cz.tallaria.turistavmobilu.dto.RouteDto;

@RunWith(RobolectricTestRunner.class)
public class FavouritesManipulatorTest {

    private static PoiDto poi(long id) {
        PoiDto poi = new PoiDto();
        poi.setId(id);
        poi.setName("Rozhledna " + id);
        return poi;
    }

    @Test
    public void togglesByKindAndIdAndKeepsThemInPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        CityDto city = new CityDto();
        city.setId(7L);
        city.setName("Plzeň");
        FavouritesManipulator.favouritesOnClick(context, poi(5));
        FavouritesManipulator.favouritesOnClick(context, city);

        assertTrue(FavouritesManipulator.isItemWithIdInFavourites(context, 5));
        assertTrue(FavouritesManipulator.isItemWithIdInFavourites(context, 7));
        // Read back from the stored JSON, as after a restart.
        assertEquals("Rozhledna 5", FavouritesManipulator.getPois(context).get(0).getName());
        assertEquals("Plzeň", FavouritesManipulator.getCities(context).get(0).getName());

        // A route with the POI's id is a favourite of its own kind.
        RouteDto route = new RouteDto();
        route.setId(5L);
        FavouritesManipulator.favouritesOnClick(context, route);
        assertEquals(1, FavouritesManipulator.getRoutes(context).size());

        // Another object with the same id removes the POI; the route keeps id 5 a favourite.
        FavouritesManipulator.favouritesOnClick(context, poi(5));
        assertTrue(FavouritesManipulator.getPois(context).isEmpty());
        assertTrue(FavouritesManipulator.isItemWithIdInFavourites(context, 5));
        assertFalse(FavouritesManipulator.isItemWithIdInFavourites(context, 8));
        assertTrue(FavouritesManipulator.getBanners(context).isEmpty());
    }
}
