/*
 * Sorts actions and banners in place, either by a parsed date or by a precomputed distance. The
 * date comparators turn missing or unparsable dates into null and place those entries first. The
 * distance comparators place entries with no distance last. Collections.sort is stable, so entries
 * that compare equal keep their earlier order.
 */
package cz.tallaria.turistavmobilu.tool;

import cz.tallaria.turistavmobilu.Constants;
import cz.tallaria.turistavmobilu.dto.ActionDto;
import cz.tallaria.turistavmobilu.dto.BannerDto;

import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class SortTool {

	public static void sortActionsByActionDate(List<ActionDto> actionDtos  ) {
        // A null list is ignored; the distance sorts below have no such check.
        if (actionDtos == null) return;
		//sort by date
		Collections.sort(actionDtos, new Comparator<ActionDto>() {
			@Override
			public int compare(ActionDto lhs, ActionDto rhs) {
				Date lhsDate = null;
				try {
					// Actions are parsed with Constants.dateFormat and banners with
					// Constants.dateFormatApi; a null date string or a parse failure leaves the
					// date null.
					lhsDate = Constants.dateFormat.parse(lhs.getActionDate());
				} catch (ParseException|NullPointerException e) {
				}
				Date rhsDate = null;
				try {
					rhsDate = Constants.dateFormat.parse(rhs.getActionDate());
				} catch (ParseException|NullPointerException e) {
				}
				if (lhsDate == null  ) {
					// Null dates sort before any real date: null against a date gives -1, a date
					// against null gives 1, and two nulls are equal.
					return rhsDate == null ? 0 : -1;
				}

				if (rhsDate != null) {

					return lhsDate.compareTo(rhsDate);
				}
				return 1;
			}
		});
	}

    public static void sortBannersByActionDate(List<BannerDto> dtos  ) {
        if (dtos == null) return;
        Collections.sort(dtos, new Comparator<BannerDto>() {
            @Override
            public int compare(BannerDto lhs, BannerDto rhs) {
                Date lhsDate = null;
                try {
                    // A null getAction() also ends up as a null date, through the caught
                    // NullPointerException.
                    lhsDate = Constants.dateFormatApi.parse(lhs.getAction().getActionDate());
                } catch (ParseException|NullPointerException e) {
                }
                Date rhsDate = null;
                try {
                    rhsDate = Constants.dateFormatApi.parse(rhs.getAction().getActionDate());
                } catch (ParseException|NullPointerException e) {
                }
                if (lhsDate == null  ) {
                    return rhsDate == null ? 0 : -1;
                }

                if (rhsDate != null) {

                    return lhsDate.compareTo(rhsDate);
                }
                return 1;
            }
        });
    }

    public static void sortBannersByDistance(List<BannerDto> dtos) {
        //sort by distance
        Collections.sort(dtos, new Comparator<BannerDto>() {
            public int compare(BannerDto banner1, BannerDto banner2) {
                int retValue=0;

                Float dist1 = banner1.getDistance();
                Float dist2 = banner2.getDistance();

                // Null distances go last: null against a value returns 1 and a value against null
                // returns -1; e.g. 3.0, null, 1.5 sort to 1.5, 3.0, null.
                if (dist1==null) retValue = (dist2==null) ? 0 : 1;
                else if (dist2==null)  retValue = -1;
                else {
                    retValue = dist1.compareTo(dist2);
                }

                return retValue;
            }
        });

	}

	public static void sortActionsByDistance(List<ActionDto> result) {
		//sort by distance
		Collections.sort(result, new Comparator<ActionDto>() {
			public int compare(ActionDto action1, ActionDto action2) {
				Float dist1 = action1.getDistance();
				Float dist2 = action2.getDistance();

				if (dist1 == null ) {
					return (dist2 == null) ? 0 : 1;
				} else if (dist2 == null ) {
					return -1;
				}
				return dist1.compareTo(dist2);
			}
		});
	}
}
