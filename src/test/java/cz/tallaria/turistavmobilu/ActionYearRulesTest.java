package cz.tallaria.turistavmobilu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cz.tallaria.turistavmobilu.activity.ActionsActivity.ActionType;
import cz.tallaria.turistavmobilu.dto.ActionDto;
import cz.tallaria.turistavmobilu.dto.BannerDto;
import cz.tallaria.turistavmobilu.tool.SortTool;

/**
 * The end year of an action says what its banner is; cultural actions list by their date.
 */
public class ActionYearRulesTest {

	private static BannerDto banner(long id, String toDate, String actionDate) {
		ActionDto action = new ActionDto();
		action.setFromDate("");
		action.setToDate(toDate);
		action.setActionDate(actionDate);
		BannerDto banner = new BannerDto(id, "poi", "", null);
		banner.setAction(action);
		return banner;
	}

	@Test
	public void yearCodesTellTheKind() {
		assertEquals(ActionType.ACTION, Utils.getBannerTypeBasedOnToDate(banner(1, "2025-06-22", null)));
		assertEquals(ActionType.TREASURE, Utils.getBannerTypeBasedOnToDate(banner(1, "31.12.2998", null)));
		assertEquals(ActionType.TIPS_GUIDES, Utils.getBannerTypeBasedOnToDate(banner(1, "2999-12-31", null)));
		BannerDto tip = banner(1, "2053-01-01", null);
		assertEquals(ActionType.TRIP_TIP, Utils.getBannerTypeBasedOnToDate(tip));
		assertEquals(14, Utils.getBannerTripPoiType(tip));
		assertEquals(14, Utils.getBannerTripPoiType(banner(1, "01.01.2053", null)));
		// Every trip-tip code lies above the action years and is neither treasure nor tips.
		for (int type = 1; type < 158; type++) {
			int year = Utils.getYearFromPoiType(type);
			assertTrue(year == -1 || (year > Constants.MAX_YEAR_ACTION && year != Constants.YEAR_TREASURE && year != Constants.YEAR_TIPS_GUIDES));
		}
	}

	@Test
	public void actionBannersSortByDateUndatedFirst() {
		List<BannerDto> banners = new ArrayList<>(Arrays.asList(banner(2, "2025-08-09", "2025-08-09"),
				banner(1, "2025-06-22", "2025-06-20"), banner(3, "2025-09-14", null)));
		SortTool.sortBannersByActionDate(banners);
		assertEquals(Arrays.asList(3L, 1L, 2L), Arrays.asList(banners.get(0).getId(), banners.get(1).getId(), banners.get(2).getId()));
	}
}
