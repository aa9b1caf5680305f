package cz.tallaria.turistavmobilu.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.squareup.moshi.Moshi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.tallaria.turistavmobilu.R;

@RunWith(RobolectricTestRunner.class)
public class MoshiModelsTest {

    @Test
    public void generatedAdapterFillsDefaultsOfMissingFields() throws Exception {
        ActionResponse response = new Moshi.Builder().build().adapter(ActionResponse.class)
                .fromJson("{\"actions\":[{\"id\":7,\"name\":\"Pouť\",\"cityId\":null}]}");
        assertEquals(0, response.getResult());
        Action action = response.getActions().get(0);
        assertEquals(7, action.getId());
        assertEquals("", action.getFromDate());
        assertEquals(null, action.getCityId());
        // The app's resources come from the apk that aapt wrote.
        assertTrue(RuntimeEnvironment.getApplication().getString(R.string.app_name).length() > 0);
    }
}
