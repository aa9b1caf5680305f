/*
 * Shows a list of banners of one ActionType, chosen by the intent extras, with a region spinner,
 * filtering by location and by type or city, and marking of visited tips. onCreate builds the
 * region spinner and, if BannerData already holds banners, builds a BannerAdapter from
 * getMockBannersToShow. Otherwise onResume shows a wait dialog and requests banners and actions,
 * and ActionBannersListener builds the adapter later. The spinner, location callbacks and filter
 * menu all rework the adapter, which rebuilds filteredBanners from allBanners on each pass. The
 * available* sets filled while classifying banners feed the filter dialogs.
 */
package cz.tallaria.turistavmobilu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.loopj.android.image.SmartImageView;

import cz.tallaria.turistavmobilu.BannerData;
import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.RegionData;
import cz.tallaria.turistavmobilu.Utils;
import cz.tallaria.turistavmobilu.dto.ActionDto;
import cz.tallaria.turistavmobilu.dto.BannerDto;
import cz.tallaria.turistavmobilu.dto.SearchDto;
import cz.tallaria.turistavmobilu.filtering.CityFilterUtils;
import cz.tallaria.turistavmobilu.filtering.FilterableInterface;
import cz.tallaria.turistavmobilu.filtering.PoiFilterUtils;
import cz.tallaria.turistavmobilu.filtering.PoiType;
import cz.tallaria.turistavmobilu.network.ClientCallHelper;
import cz.tallaria.turistavmobilu.network.TuristaItemType;
import cz.tallaria.turistavmobilu.task.OnResultListener;
import cz.tallaria.turistavmobilu.tool.DistanceTool;
import cz.tallaria.turistavmobilu.tool.HttpsUtils;
import cz.tallaria.turistavmobilu.tool.Result;
import cz.tallaria.turistavmobilu.tool.SortTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * The superclass chain supplies container, mCurrentLocation, the wait and error dialogs and the
 * onLocationActualized callback used here.
 */
public class ActionsActivity extends LocationActivity {

	/**
	 * Extra keys written by newIntent and read back in onCreate.
	 */
	private static final String ACTION_TYPE = "ACTION_TYPE";
	private static final String IS_VISITED = "IS_VISITED";
	/**
	 * The region spinner sets the region filter; it is hidden when the list is empty.
	 */
	Spinner spRegions;
	ListView lvBanners;
	/**
	 * Set only from the intent extra in onCreate; it then selects titles, sorting, row decoration
	 * and which filter sets apply.
	 */
	ActionType actionType;
	boolean isVisited;
	RelativeLayout rlNoItems;
	/**
	 * POI types of banners classified as trip banners, as given by Utils.getPoiTypeFromYear;
	 * offered by the filter dialog when actionType is TRIP_TIP.
	 */
	private Set<Integer> availablePoiTypes = new HashSet<Integer>();
	/**
	 * City ids of ACTION banners. Each call to getMockBannersToShow adds to this set without
	 * clearing it, a region choice replaces it, and the filter menu adds the cities of the rows on
	 * screen.
	 */
	private Set<Long> availableTownsForRegion = new HashSet<Long>();
	/**
	 * Same as availableTownsForRegion, but for TREASURE banners.
	 */
	private Set<Long> availableTownsForRegionTreasure = new HashSet<Long>();
	/**
	 * Same as availableTownsForRegion, but for TIPS_GUIDES banners.
	 */
	private Set<Long> availableTownsForRegionGuides = new HashSet<Long>();
	private PoiFilterUtils poiFilterUtils = new PoiFilterUtils();
	private CityFilterUtils cityFilterUtils = new CityFilterUtils();
	/**
	 * First non-null of mCurrentLocation and BaseActivity.location, taken in filterByDistance; the
	 * BannerAdapter constructor also overwrites it with mCurrentLocation.
	 */
	Location lastLocation;
	/**
	 * Set by filterByDistance when a location is known but the list has no adapter yet.
	 */
	boolean filterAfterConnected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both extras are expected as newIntent writes them; an intent with no extras makes
		// getExtras() return null and throws here.
		actionType = (ActionType) getIntent().getExtras().getSerializable(ACTION_TYPE);
		isVisited = getIntent().getExtras().getBoolean(IS_VISITED);
		// VISITED and TRIP_TIP both fall through to the last test, so for them isVisited alone
		// picks the title.
		setTitle(actionType == ActionType.ACTION ? getResources().getText(R.string.title_activity_actions) :
				actionType == ActionType.TREASURE ? getResources().getText(R.string.title_activity_treasure) :
						actionType == ActionType.TIPS_GUIDES ? getResources().getText(R.string.title_activity_guidestips) :
								isVisited ? getResources().getText(R.string.title_activity_visited) : getResources().getText(R.string.title_activity_tipsTrips));

		// Puts this screen's layout inside the container view the base activity provides.
		getLayoutInflater().inflate(R.layout.activity_actions, container);

		spRegions = findViewById(R.id.spRegions);
		lvBanners = findViewById(R.id.lvBanners);
		rlNoItems = findViewById(R.id.rlNoItems);
		TextView tvNoItems = findViewById(R.id.noItems);
        tvNoItems.setText(actionType == ActionType.ACTION ? R.string.no_actions :
                actionType == ActionType.TREASURE ? R.string.no_treasure :
                        actionType == ActionType.TIPS_GUIDES ? R.string.no_guidestips :
                                isVisited ? R.string.no_visited : R.string.no_pois);

		// Position getCount() is the last entry, which RegionsAdapter.getCount leaves uncounted.
		// When that entry is the -1 placeholder, the spinner starts with no region chosen and the
		// listener receives id -1.
		spRegions.setAdapter(new RegionsAdapter(RegionData.getRegions()));
		spRegions.setSelection(spRegions.getAdapter().getCount());
		spRegions.setOnItemSelectedListener(new OnRegionSelectedListener());

		// Null means the banners have not been loaded yet; onResume then starts the request and
		// ActionBannersListener does this setup instead.
		List<BannerDto> banners = BannerData.getActionBanners();
		Log.d("ActionActivity", "Banners: " + (banners == null ? "none" : banners.size()));
		if (banners != null) {
			// getMockBannersToShow also fills the available* sets as a side effect, so this call
			// must come before the filter menu is used.
			lvBanners.setAdapter(new BannerAdapter(getMockBannersToShow(), actionType));
			// With no rows to show, a region choice has no use, so the spinner is hidden and the
			// empty text is replaced for treasures and tips.
			if (lvBanners.getAdapter().getCount() < 1) {
				spRegions.setVisibility(View.GONE);

				if (actionType == ActionType.TREASURE) {
					TextView tvNoItems1 = findViewById(R.id.noItems);
					tvNoItems1.setText("Omlouváme se, ale zatím nejsou dostupné žádné poklady. Můžete se na ně však těšit v nejbližší době.");
				} else if (actionType == ActionType.TIPS_GUIDES) {
					TextView tvNoItems1 = findViewById(R.id.noItems);
					tvNoItems1.setText("Omlouváme se, ale zatím nejsou dostupné žádné tipy a návody. Můžete se na ně však těšit v nejbližší době.");
				}
			}
			// Applies the location radius filter right away when a location is already known.
			filterByDistance();
			lvBanners.setOnItemClickListener(new OnBannerClickListener());
		}
	}

	/**
	 * Sorts each loaded banner by Utils.getBannerTypeBasedOnToDate into action, treasure, tips or
	 * trip lists, and records their cities or POI types in the available* sets. It then returns
	 * the list for actionType. For a TRIP_TIP screen opened with isVisited, for example, it
	 * returns only the trip banners BannerData reports as visited. It returns null when nothing is
	 * loaded.
	 */
	private List<BannerDto> getMockBannersToShow() {
		List<BannerDto> mockBanners = BannerData.getActionBanners();
		if (mockBanners != null) {
			List<BannerDto> actionBanners = new ArrayList<BannerDto>();
			List<BannerDto> treasureBanners = new ArrayList<BannerDto>();
			List<BannerDto> tipGuidesBanners = new ArrayList<BannerDto>();
			List<BannerDto> poiBanners = new ArrayList<BannerDto>();
			for (BannerDto mockBanner : mockBanners) {

				ActionType bannerType = Utils.getBannerTypeBasedOnToDate(mockBanner);
				// Any type value other than the three action-like ones counts as a trip banner.
				if (bannerType != ActionType.ACTION && bannerType != ActionType.TREASURE && bannerType != ActionType.TIPS_GUIDES) {
					availablePoiTypes.add(Utils.getPoiTypeFromYear(mockBanner));
					poiBanners.add(mockBanner);
				} else {
                    ActionDto action = mockBanner.getAction();

					if (bannerType == ActionType.ACTION) {
                        if (action != null && action.getCityId() != null) {
                            availableTownsForRegion.add(action.getCityId());
                        }
						actionBanners.add(mockBanner);
					} else if (bannerType == ActionType.TREASURE) {
                        if (action != null && action.getCityId() != null) {
                            availableTownsForRegionTreasure.add(action.getCityId());
                        }
						treasureBanners.add(mockBanner);
					} else if (bannerType == ActionType.TIPS_GUIDES) {
                        if (action != null && action.getCityId() != null) {
                            availableTownsForRegionGuides.add(action.getCityId());
                        }
						tipGuidesBanners.add(mockBanner);
					}
				}
			}
			if (actionType == ActionType.ACTION) {
				return actionBanners;
			} else if (actionType == ActionType.TREASURE) {
				return treasureBanners;
			} else if (actionType == ActionType.TIPS_GUIDES) {
				return tipGuidesBanners;
			} else if (actionType == ActionType.TRIP_TIP) {
				if (isVisited) {
					List<BannerDto> visited = new ArrayList<BannerDto>();
					for (BannerDto tripBanner : poiBanners) {
						if (BannerData.isVisited(tripBanner.getId())) {
							visited.add(tripBanner);
						}
					}
					return visited;
				} else {
					return poiBanners;
				}
			}
		}
		// Reached when nothing is loaded or when actionType is VISITED; the full, unsplit list is
		// returned then.
		return mockBanners;

	}

	/**
	 * Loading happens only while BannerData holds no banners, so returning to a loaded screen just
	 * closes any open dialog. Cancelling the wait dialog closes the activity.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.i("XXX", "onResume()");
		if (BannerData.getActionBanners() == null) {
			showWaitDialog(null, getString(R.string.data_loading), new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					ActionsActivity.this.finish();
				}
			});

			// Starts two independent requests. The banner result builds the list and hides the
			// dialog, and the action result is stored and merged into the banners through
			// populateBannersWithAction.
			ClientCallHelper.executeBanners(this, new ActionBannersListener());
			ClientCallHelper.executeAction(ActionsActivity.this,  new OnResultListener() {
				@Override
				public void onResultAvailable(Object result) {
					// Unchecked cast: the action request's result is taken to be a list of
					// ActionDto.
					BannerData.setActions((List<ActionDto>) result);
					BannerData.populateBannersWithAction();
				}

				@Override
				public void onResultCrash(Result crash) {

				}
			});
			Log.i("XXX", "actionBannersTask.execute()");
		} else {
			hideDialog();
		}
	}

	/**
	 * The first call with a known location fixes lastLocation from mCurrentLocation, or else from
	 * the shared BaseActivity.location. Later calls reuse lastLocation and publish a copy of it to
	 * BaseActivity.location. Either way, the adapter filters by radius when it exists.
	 */
	private void filterByDistance() {
		if (lastLocation == null) {
			if (mCurrentLocation != null) {
				lastLocation = mCurrentLocation;
			}

			if (lastLocation == null) {
				lastLocation = BaseActivity.location;
			}

			if (lastLocation != null) {
				if (lvBanners != null && lvBanners.getAdapter() != null) {
					((BannerAdapter) lvBanners.getAdapter()).filterByDistance(lastLocation.getLatitude(), lastLocation.getLongitude());
				} else {
					// The list is not ready, so only the flag is recorded and the radius filter is
					// not applied yet.
					filterAfterConnected = true;
				}
			}

		} else {
			// The Location copy constructor gives the shared field its own object, so later
			// changes to one do not touch the other.
			BaseActivity.location = new Location(lastLocation);
			if (lvBanners != null && lvBanners.getAdapter() != null) {
				((BannerAdapter) lvBanners.getAdapter()).filterByDistance(lastLocation.getLatitude(), lastLocation.getLongitude());
			}
		}

	}

	// PRIPRAVA NA START AKTIVITY
	public static Intent newIntent(Context context, ActionType actionType) {
		// Opens the screen in its normal, non-visited mode.
		return newIntent(context, actionType, false);
	}

	public static Intent newIntent(Context context, ActionType actionType, boolean isVisited) {
		// CLEAR_TOP reuses an existing instance in the task and drops any activities above it.
		Intent intent = new Intent(context, ActionsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(ACTION_TYPE, actionType);
		intent.putExtra(IS_VISITED, isVisited);
		return intent;
	}

	/**
	 * A new fix is published to BaseActivity.location. A chosen region takes precedence over the
	 * radius filter, and filterByTypes then narrows the result by the filter dialog selection, or
	 * resets it when nothing is selected.
	 */
	@Override
	protected void onLocationActualized(Location location) {
		if (location != null) {
			BaseActivity.location = location;
			if (lvBanners != null && lvBanners.getAdapter() != null) {
				// INVALID_ROW_ID means nothing is selected and -1 is the placeholder entry, so
				// only a real region id filters by region.
				if (spRegions.getSelectedItemId() != AdapterView.INVALID_ROW_ID && spRegions.getSelectedItemId() != -1) {
					((BannerAdapter) lvBanners.getAdapter()).filter(spRegions.getSelectedItemId());
				} else {
					((BannerAdapter) lvBanners.getAdapter()).filterByDistance(location.getLatitude(), location.getLongitude());
				}
				((BannerAdapter) lvBanners.getAdapter()).filterByTypes();
			}
		}
	}

	/**
	 * LISTENER - Zpracovani nactenych banneru
	 */
	private class ActionBannersListener implements OnResultListener {

		/**
		 * A null result is stored as an empty list, so BannerData is no longer null and onResume
		 * will not fetch again. The adapter is rebuilt from the new data, the radius filter runs,
		 * and then a chosen region is applied on top, so the region wins over distance.
		 */
		@Override
		@SuppressWarnings("unchecked")
		public void onResultAvailable(Object resultData) {
			List<BannerDto> actionBannersLoaded = (List<BannerDto>) resultData;
			BannerData.setActionBanners(actionBannersLoaded == null ? new ArrayList<BannerDto>() : actionBannersLoaded);
			BannerData.populateBannersWithAction();
			lvBanners.setAdapter(new BannerAdapter(getMockBannersToShow(), actionType));

			if (lvBanners.getAdapter().getCount() < 1) {
				spRegions.setVisibility(View.GONE);

				if (actionType == ActionType.TREASURE) {
					TextView tvNoItems1 = findViewById(R.id.noItems);
					tvNoItems1.setText("Omlouváme se, ale zatím nejsou dostupné žádné poklady. Můžete se na ně však těšit v nejbližší době.");
				} else if (actionType == ActionType.TIPS_GUIDES) {
					TextView tvNoItems1 = findViewById(R.id.noItems);
					tvNoItems1.setText("Omlouváme se, ale zatím nejsou dostupné žádné tipy a návody. Můžete se na ně však těšit v nejbližší době.");
				}
			}
			filterByDistance();
			lvBanners.setOnItemClickListener(new OnBannerClickListener());

			if (spRegions.getSelectedItemId() != AdapterView.INVALID_ROW_ID && spRegions.getSelectedItemId() != -1) {
				((BannerAdapter) lvBanners.getAdapter()).filter(spRegions.getSelectedItemId());
			}

			hideDialog();
		}

		/**
		 * BannerData stays null after a failure, so the next onResume shows the dialog and
		 * requests the banners again.
		 */
		@Override
		public void onResultCrash(Result crash) {
			hideDialog();
			etShowErrorDialog(crash);
		}
	}

	/**
	 * LISTENER - Reakce na selekt regionu, podle ktereho se filtruji bannery
	 */
	private class OnRegionSelectedListener implements AdapterView.OnItemSelectedListener {

		/**
		 * Filters the list by the chosen region, then refreshes the set offered by the filter
		 * menu. For the placeholder (-1) on action, treasure or tips screens, the set becomes
		 * every city in the adapter. For a real region it becomes the cities of the rows now
		 * shown; for example, rows in cities 3, 3 and 5 give {3, 5}. On a TRIP_TIP screen the POI
		 * types are refreshed instead, and resetToAll applies the region filter again.
		 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (lvBanners.getAdapter() != null) {
				((BannerAdapter) lvBanners.getAdapter()).filter(id);
				if (id == -1 && (actionType == ActionType.ACTION || actionType == ActionType.TREASURE || actionType == ActionType.TIPS_GUIDES)) {
					if (actionType == ActionType.ACTION) {
						availableTownsForRegion = ((BannerAdapter) lvBanners.getAdapter()).getFilterAllCities();
					} else if (actionType == ActionType.TREASURE) {
						availableTownsForRegionTreasure = ((BannerAdapter) lvBanners.getAdapter()).getFilterAllCities();
					} else if (actionType == ActionType.TIPS_GUIDES) {
						availableTownsForRegionGuides = ((BannerAdapter) lvBanners.getAdapter()).getFilterAllCities();
					}
				} else if (id != -1) {
					if (actionType == ActionType.ACTION) {
						availableTownsForRegion = ((BannerAdapter) lvBanners.getAdapter()).getFilterCityAvailableIds();
					} else if (actionType == ActionType.TREASURE) {
						availableTownsForRegionTreasure = ((BannerAdapter) lvBanners.getAdapter()).getFilterCityAvailableIds();
					} else if (actionType == ActionType.TIPS_GUIDES) {
						availableTownsForRegionGuides = ((BannerAdapter) lvBanners.getAdapter()).getFilterCityAvailableIds();
					} else if (actionType == ActionType.TRIP_TIP) {
						availablePoiTypes = ((BannerAdapter) lvBanners.getAdapter()).getFilterPoiAvailableIds();
						((BannerAdapter) lvBanners.getAdapter()).resetToAll();
					}
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * LISTENER - Reakce na kliknuti na polozku listu a otevreni detailu
	 */
	private class OnBannerClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Only banners of type "poi" that have an id open the detail screen; other rows ignore the
		 * click.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			BannerDto banner = (BannerDto) parent.getAdapter().getItem(position);
			if (banner != null && "poi".equalsIgnoreCase(banner.getType()) && banner.getId() != null) {
				startActivity(DetailActivity2.getIntent(ActionsActivity.this, TuristaItemType.POI, banner.getId(), actionType == ActionType.TRIP_TIP || actionType == ActionType.TREASURE || actionType == ActionType.TIPS_GUIDES, banner));
			}
		}
	}

	/**
	 * ADAPTER
	 */
	private class BannerAdapter extends BaseAdapter implements FilterableInterface {

		/**
		 * Fixed at construction; every filter starts again from this list.
		 */
		List<BannerDto> allBanners;
		/**
		 * The rows actually displayed; each filter method replaces this list with a new one.
		 */
		List<BannerDto> filteredBanners;

		/**
		 * With a current location, each banner that has coordinates gets its distance stored on
		 * the BannerDto itself, and lastLocation is set. The given list is sorted in place: by
		 * action date for ACTION, otherwise by distance. Both lists are then copied from it. A
		 * null list leaves both lists empty.
		 */
		public BannerAdapter(List<BannerDto> banners, ActionType type) {
			if (banners == null) {
				Log.e("ActionsActivity", "locationManager == null || locationManager.isConnected() == false");
				allBanners = new LinkedList<BannerDto>();
				filteredBanners = new LinkedList<BannerDto>();
			} else {

				for (BannerDto bannerDto : banners) {
					if (mCurrentLocation != null) {
						if (bannerDto.getLat() != null && bannerDto.getLng() != null) {
							lastLocation = mCurrentLocation;
							float distance = DistanceTool.calculateDistance(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude(), bannerDto.getLat(), bannerDto.getLng());
							bannerDto.setDistance(distance);
						}
					}
				}
				if (type.equals(ActionType.ACTION)) {
					SortTool.sortBannersByActionDate(banners);
				} else {
					SortTool.sortBannersByDistance(banners);
				}
				allBanners = new LinkedList<BannerDto>(banners);
				filteredBanners = new LinkedList<BannerDto>(banners);


			}
		}

		/**
		 * Collects the trip POI types of the rows now shown; duplicates collapse in the set.
		 */
		public Set<Integer> getFilterPoiAvailableIds() {
			Set<Integer> poiTypes = new HashSet<Integer>();
			for (BannerDto filteredBanner : filteredBanners) {
				poiTypes.add(Utils.getBannerTripPoiType(filteredBanner));
			}
			return poiTypes;
		}

		/**
		 * City ids of the rows now shown, skipping banners that have no action or no city.
		 */
		public Set<Long> getFilterCityAvailableIds() {
			Set<Long> cityIds = new HashSet<Long>();
			for (BannerDto filteredBanner : filteredBanners) {
				if (filteredBanner.getAction() != null && filteredBanner.getAction().getCityId() != null) {
					cityIds.add(filteredBanner.getAction().getCityId());
				}
			}
			return cityIds;
		}

		/**
		 * Like getFilterCityAvailableIds, but over allBanners, so the result ignores any filter.
		 */
		public Set<Long> getFilterAllCities() {
			Set<Long> cityIds = new HashSet<Long>();
			for (BannerDto filteredBanner : allBanners) {
				if (filteredBanner.getAction() != null && filteredBanner.getAction().getCityId() != null) {
					cityIds.add(filteredBanner.getAction().getCityId());
				}
			}
			return cityIds;
		}

		@Override
		public int getCount() {
			return filteredBanners.size();
		}

		@Override
		public Object getItem(int position) {
			return filteredBanners.get(position);
		}

		@Override
		public long getItemId(int position) {
			// A banner without an id has no row id.
			Long id = ((BannerDto) getItem(position)).getId();
			return id != null ? id : AdapterView.INVALID_ROW_ID;
		}

		/**
		 * Rows are recycled, so every view that depends on the banner is set or hidden on each
		 * call.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.row_banner, parent, false);
			}

			final BannerDto banner = (BannerDto) getItem(position);
			TextView tvDistance = convertView.findViewById(R.id.tvDistance);
			if (banner.getDistance() != null) {
				// Formats with the default locale and one decimal, so a distance of 2.345 shows as
				// "2.3 km" or "2,3 km".
				tvDistance.setText(String.format("%.1f km", banner.getDistance()));
				tvDistance.setVisibility(View.VISIBLE);
			} else {
				tvDistance.setVisibility(View.GONE);
			}
			SmartImageView siv = convertView.findViewById(R.id.ivBanner);
			banner.setUrl(banner.getUrl());
			siv.setImageUrl(banner.getUrl(), R.drawable.ic_empty_image, R.drawable.ic_empty_image);

			// Rating and visited icon appear only on trip, treasure and tips screens; ACTION rows
			// hide the icon.
			if (actionType == ActionType.TRIP_TIP || actionType == ActionType.TREASURE || actionType == ActionType.TIPS_GUIDES) {
				RatingBar ratingBar = convertView.findViewById(R.id.ratingBar);
				ratingBar.setVisibility(View.VISIBLE);
				ratingBar.setRating(banner.getRating());
				Utils.styleRatingBarColor(ActionsActivity.this, ratingBar);
			}

			// The extra spacer is shown only under the last row of a list longer than six rows;
			// with 7 banners, index 6 is both last and above 5.
			if (position == this.getCount() - 1 && position > 5) {
				convertView.findViewById(R.id.vSpace).setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.vSpace).setVisibility(View.GONE);
			}

			final ImageView visitedImage = convertView.findViewById(R.id.visitedImage);
			if (actionType == ActionType.TRIP_TIP || actionType == ActionType.TREASURE || actionType == ActionType.TIPS_GUIDES) {
				// A visited banner shows the filled icon and loses its click handler, so it cannot
				// be marked twice.
				if (BannerData.isVisited(banner.getId())) {
					visitedImage.setImageResource(R.drawable.ic_feet_filled);
					visitedImage.setOnClickListener(null);
				} else {
					visitedImage.setImageResource(R.drawable.ic_feet);
					visitedImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// A banner without an id has nothing to mark on the server.
							if (banner.getId() != null) {
								showVisitDialog(ActionsActivity.this, banner.getId(), visitedImage);
							}
						}
					});
				}
				// API 11 and later rotate the view directly; older versions use a zero-length
				// RotateAnimation kept by fillAfter to hold the same 20-degree tilt.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					visitedImage.setRotation(20);
				} else {
					RotateAnimation r = new RotateAnimation(0, 20, visitedImage.getWidth() / 2, visitedImage.getHeight() / 2);
					r.setDuration(0);
					r.setFillAfter(true);
					visitedImage.startAnimation(r);
				}
				visitedImage.setVisibility(View.VISIBLE);
			} else {
				visitedImage.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * Region-only filter with no type or city selection.
		 */
		public void filter(long regionId) {
			filter(regionId, null);
		}

		/**
		 * poiTypeIds holds POI type ids on TRIP_TIP screens and city ids on the other screens.
		 * Region -1 with ids filters every banner by those ids. A real region keeps the banners in
		 * it, and also checks the ids when given. Region -1 without ids falls back to the radius
		 * filter when BaseActivity.location is set, and otherwise leaves the rows unchanged. For
		 * example, on TRIP_TIP with ids [3, -1], type 3 and types at or above POI_TYPES_COUNT are
		 * kept, while type 5 is dropped.
		 */
		public void filter(long regionId, List<Long> poiTypeIds) {
			if (regionId == -1 && poiTypeIds != null) {
				filteredBanners = new LinkedList<BannerDto>();
				if (actionType == ActionType.TRIP_TIP) {
					for (BannerDto bannerDto : allBanners) {
						// poi types from 158 up also match the special -1 entry
						long bannerTripPoiType = Utils.getBannerTripPoiType(bannerDto);
						if (poiTypeIds.contains(bannerTripPoiType)) {
							filteredBanners.add(bannerDto);
						} else if (bannerTripPoiType >= PoiType.POI_TYPES_COUNT && poiTypeIds.contains((long) -1)) {
							filteredBanners.add(bannerDto);
						}
					}
				} else if (actionType == ActionType.ACTION || actionType == ActionType.TREASURE || actionType == ActionType.TIPS_GUIDES) {
					for (BannerDto bannerDto : allBanners) {
						if (poiTypeIds.contains(Utils.getBannerCityId(bannerDto))) {
							filteredBanners.add(bannerDto);
						}
					}
				}
			} else if (regionId != -1) {
				filteredBanners = new LinkedList<BannerDto>();
				for (BannerDto bannerDto : allBanners) {
					// A banner's main region is checked first; its extra regions are checked only
					// when the main region is missing or different.
					if (bannerDto.getRegionId() != null && bannerDto.getRegionId().equals(regionId)) {
						if (poiTypeIds != null) {
							long bannerTripPoiType = Utils.getBannerTripPoiType(bannerDto);
							if (actionType == ActionType.TRIP_TIP && poiTypeIds.contains(bannerTripPoiType)) {
								filteredBanners.add(bannerDto);
							} else if (actionType == ActionType.TRIP_TIP && bannerTripPoiType >= PoiType.POI_TYPES_COUNT && poiTypeIds.contains((long) -1)) {
								filteredBanners.add(bannerDto);
							} else if ((actionType == ActionType.ACTION || actionType == ActionType.TREASURE || actionType == ActionType.TIPS_GUIDES)
									&& poiTypeIds.contains(Utils.getBannerCityId(bannerDto))) {
								filteredBanners.add(bannerDto);
							}
						} else {
							filteredBanners.add(bannerDto);
						}
					} else if (bannerDto.getRegionIds() != null) {
						// The loop stops at the first extra region that matches, whether or not
						// the banner passed the id test, so each banner is added at most once.
						for (Long extraRegionId : bannerDto.getRegionIds()) {
							if (extraRegionId != null && extraRegionId.equals(regionId)) {
								if (poiTypeIds != null) {
									long bannerTripPoiType = Utils.getBannerTripPoiType(bannerDto);
									if (actionType == ActionType.TRIP_TIP && poiTypeIds.contains(bannerTripPoiType)) {
										filteredBanners.add(bannerDto);
										break;
									} else if (actionType == ActionType.TRIP_TIP && bannerTripPoiType >= PoiType.POI_TYPES_COUNT && poiTypeIds.contains((long) -1)) {
										filteredBanners.add(bannerDto);
										break;
									} else if ((actionType == ActionType.ACTION || actionType == ActionType.TREASURE || actionType == ActionType.TIPS_GUIDES)
											&& poiTypeIds.contains(Utils.getBannerCityId(bannerDto))) {
										filteredBanners.add(bannerDto);
										break;
									}
									break;
								} else {
									filteredBanners.add(bannerDto);
									break;
								}
							}
						}
					}
				}
			} else if (BaseActivity.location != null) {
				filterByDistance(BaseActivity.location.getLatitude(), BaseActivity.location.getLongitude());
			}

			// Every path ends by updating the empty notice, sorting again and refreshing the list,
			// so the order matches the constructor's rules.
			if (filteredBanners.isEmpty()) {
				rlNoItems.setVisibility(View.VISIBLE);
			} else {
				rlNoItems.setVisibility(View.GONE);
			}
			if (actionType.equals(ActionType.ACTION)) {
				SortTool.sortBannersByActionDate(filteredBanners);
			} else {
				SortTool.sortBannersByDistance(filteredBanners);
			}
			notifyDataSetChanged();
		}

		/**
		 * Visited lists ignore location. Otherwise banners without usable coordinates are dropped.
		 * Banners with a radius are kept only when the distance is no more than the radius, and
		 * banners without one are always kept. For example, radius 10 and distance 12.5 drop the
		 * banner. Null lat or lng restores every banner.
		 */
		public void filterByDistance(Double lat, Double lng) {
			if (isVisited) {
				filteredBanners = new LinkedList<BannerDto>(allBanners);
			} else {
				if (lat != null && lng != null) {
					filteredBanners = new LinkedList<BannerDto>();
					for (BannerDto bannerDto : allBanners) {
						if (bannerDto.getLat() != null && bannerDto.getLng() != null) {
							// Double.equals, unlike ==, treats NaN as equal to NaN, so these tests
							// do catch NaN coordinates.
							if (!bannerDto.getLat().equals(Double.NaN) && !bannerDto.getLng().equals(Double.NaN)) {
								// The distance is computed and stored only for banners that have a
								// radius; others keep whatever distance the constructor gave them.
								if (bannerDto.getRadius() != null && !bannerDto.getRadius().equals(Double.NaN)) {
									float distance = DistanceTool.calculateDistance(lat, lng, bannerDto.getLat(), bannerDto.getLng());
									bannerDto.setDistance(distance);
									if (bannerDto.getRadius() >= distance) {
										filteredBanners.add(bannerDto);
									}
								} else {
									filteredBanners.add(bannerDto);
								}
							}
						}
					}
				} else {
					filteredBanners = new LinkedList<BannerDto>(allBanners);
				}
			}


			if (filteredBanners.isEmpty()) {
				rlNoItems.setVisibility(View.VISIBLE);
			} else {
				rlNoItems.setVisibility(View.GONE);
			}
			// ACTION lists are not sorted again here and keep the date order copied from
			// allBanners.
			if (actionType == ActionType.TRIP_TIP || actionType == ActionType.TREASURE || actionType == ActionType.TIPS_GUIDES) {
				SortTool.sortBannersByDistance(filteredBanners);
			}
			notifyDataSetChanged();
		}

		/**
		 * Applies the filter dialog selection on top of the current spinner region: POI types on
		 * TRIP_TIP screens, cities on the other screens. An empty selection means no type filter,
		 * so the list is reset instead.
		 */
		@Override
		public void filterByTypes() {
			if (actionType == ActionType.TRIP_TIP) {
				List<Long> fitlerPoiTypeIds = poiFilterUtils.getSelectedIds();
				if (fitlerPoiTypeIds.size() < 1) {
					resetToAll();
				} else {
					((BannerAdapter) lvBanners.getAdapter()).filter(spRegions.getSelectedItemId(), fitlerPoiTypeIds);
				}
			} else if (actionType == ActionType.ACTION || actionType == ActionType.TREASURE || actionType == ActionType.TIPS_GUIDES) {
				List<Long> filterCityIds = cityFilterUtils.getSelectedIds();
				if (filterCityIds.size() < 1) {
					resetToAll();
				} else {
					((BannerAdapter) lvBanners.getAdapter()).filter(spRegions.getSelectedItemId(), filterCityIds);
				}
			}
		}

		/**
		 * Restores every row, then applies the spinner region again, or the radius filter when the
		 * spinner id is -1 and a shared location exists.
		 */
		@Override
		public void resetToAll() {
			filteredBanners = new LinkedList<BannerDto>(allBanners);
			if (spRegions.getSelectedItemId() != -1) {
				((BannerAdapter) lvBanners.getAdapter()).filter(spRegions.getSelectedItemId());
			} else if (lvBanners.getAdapter() != null && BaseActivity.location != null) {
				((BannerAdapter) lvBanners.getAdapter()).filterByDistance(BaseActivity.location.getLatitude(), BaseActivity.location.getLongitude());
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * ADAPTER
	 */
	public class RegionsAdapter extends BaseAdapter {

		/**
		 * Region entries backing the spinner; the last one is the -1 placeholder, which getCount
		 * leaves out.
		 */
		List<SearchDto> regions;

		/**
		 * A null list gives only the placeholder, so getCount is 0. The comparator puts custom ids
		 * (at or above HomeActivity.CUSTOM_REGION_START_ID) first, ordered by id, and the rest by
		 * name. The placeholder is appended last, and removeCustom then keeps only ids below that
		 * start, in the same order.
		 */
		private RegionsAdapter(List<SearchDto> regions) {
			if (regions == null) {
				regions = new ArrayList<SearchDto>();
			}
			this.regions = new LinkedList<SearchDto>(regions);
			Collections.sort(this.regions, new Comparator<SearchDto>() {
				@Override
				public int compare(SearchDto item1, SearchDto item2) {
					if (item1.getId() >= HomeActivity.CUSTOM_REGION_START_ID && item2.getId() < HomeActivity.CUSTOM_REGION_START_ID) {
						return -1;
					} else if (item1.getId() < HomeActivity.CUSTOM_REGION_START_ID && item2.getId() >= HomeActivity.CUSTOM_REGION_START_ID) {
						return 1;
					} else if (item1.getId() >= HomeActivity.CUSTOM_REGION_START_ID && item2.getId() >= HomeActivity.CUSTOM_REGION_START_ID) {
						return item1.getId() > item2.getId() ? 1 : -1;
					} else {
						return item1.getName().compareTo(item2.getName());
					}
				}
			});
			this.regions.add(new SearchDto(-1l, "", "", -1l));

			removeCustom();
		}

		/**
		 * Builds a new list rather than removing in place, which would break the for-each loop.
		 */
		public void removeCustom() {
			List<SearchDto> newRegions = new ArrayList<SearchDto>();
			for (SearchDto region : regions) {
				if (region.getId() < HomeActivity.CUSTOM_REGION_START_ID) {
					newRegions.add(region);
				}
			}
			regions = newRegions;
		}

		@Override
		public int getCount() {
			// the trailing -1 placeholder is not counted
			return regions.size() - 1;
		}

		@Override
		public Object getItem(int position) {
			return regions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return ((SearchDto) getItem(position)).getId();
		}

		/**
		 * The placeholder row shows only the hint and no icon. Entries of type "region" get their
		 * icon from two RegionData lookups, by name and then by id with the name result passed in.
		 * Other entries keep the default icon. The spacer sits under the last counted row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.row_region_spinner, parent, false);
			}
			TextView tvText = convertView.findViewById(R.id.tvText);
			ImageView ivIco = convertView.findViewById(R.id.ivIco);
			SearchDto region = (SearchDto) getItem(position);
			if (region.getId() == -1) {
				tvText.setText("");
				tvText.setHint("Vyberte kraj");
				ivIco.setImageDrawable(null);
			} else {
				tvText.setText(region.getName());
				tvText.setHint("");
				int drawable = R.drawable.ic_turisticke_regiony;
				if (region.getType().equalsIgnoreCase("region")) {
					int indexDrawable = RegionData.getDrawableByRegion(region.getName());
					drawable = RegionData.getDrawableByRegion(region.getId(), indexDrawable);
				}
				ivIco.setImageResource(drawable);
			}
			if (position == this.getCount() - 1) {
				convertView.findViewById(R.id.vSpace).setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.vSpace).setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * VISITED has no branch of its own in this class. Its title and empty text come from
	 * isVisited, and getMockBannersToShow returns every banner for it.
	 */
	public enum ActionType {
		ACTION,
		TRIP_TIP,
		TREASURE,
		TIPS_GUIDES,
		VISITED,
	}

	/**
	 * Menu.FIRST gives the filter item an id that does not collide with the platform's reserved
	 * ids.
	 */
	private static final int MENU_ITEM_FILTER = Menu.FIRST;

	/**
	 * Order 99 places the item after lower-ordered items, and SHOW_AS_ACTION_ALWAYS keeps its icon
	 * on the action bar.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem menuItem = menu.add(Menu.NONE, MENU_ITEM_FILTER, 99, "Filtrovat");
		menuItem.setIcon(R.drawable.ic_action_filter);
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The filter needs BannerData.isPopulated, otherwise only a toast is shown. Action, treasure
	 * and tips screens add the cities of the rows on screen and show the city dialog only when
	 * more than one city is known. For example, rows all in city 4 give {4} and no dialog.
	 * TRIP_TIP needs at least one POI type. The item counts as handled even when no dialog opens.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case MENU_ITEM_FILTER:
				if (!BannerData.isPopulated) {
					Toast.makeText(this, "Nejsou načtena všechna data potřebná k filtrování, zkuste to prosím za chvíli", Toast.LENGTH_LONG).show();
				} else {
					if(actionType == ActionType.ACTION){
							BannerAdapter bannerAdapter = (BannerAdapter) lvBanners.getAdapter();
							if(bannerAdapter!=null){
								for(BannerDto b:bannerAdapter.filteredBanners){
                                    ActionDto action = b.getAction();
									if (action != null && action.getCityId() != null) {
										availableTownsForRegion.add(action.getCityId());
									}
								}
							}
							if(availableTownsForRegion.size()>1) {
                                cityFilterUtils.showFilterDialog(this, (BannerAdapter) lvBanners.getAdapter(), availableTownsForRegion);
                            }
					} else if (actionType == ActionType.TRIP_TIP) {
						if (availablePoiTypes.size() > 0) {
							poiFilterUtils.showFilterDialog(this, (BannerAdapter) lvBanners.getAdapter(), availablePoiTypes);
						}
					} else if (actionType == ActionType.TREASURE) {
							BannerAdapter bannerAdapter = (BannerAdapter) lvBanners.getAdapter();
							if(bannerAdapter!=null){
								for(BannerDto b:bannerAdapter.filteredBanners){
                                    ActionDto action = b.getAction();
									if (action != null && action.getCityId() != null) {
										availableTownsForRegionTreasure.add(action.getCityId());
									}
								}
							}
							if(availableTownsForRegionTreasure.size()>1) {
                                cityFilterUtils.showFilterDialog(this, (BannerAdapter) lvBanners.getAdapter(), availableTownsForRegionTreasure);
                            }
					} else if (actionType == ActionType.TIPS_GUIDES) {
							BannerAdapter bannerAdapter = (BannerAdapter) lvBanners.getAdapter();
							if(bannerAdapter!=null){
								for(BannerDto b:bannerAdapter.filteredBanners){
                                    ActionDto action = b.getAction();
									if (action != null && action.getCityId() != null) {
										availableTownsForRegionGuides.add(action.getCityId());
									}
								}
							}
							if(availableTownsForRegionGuides.size()>1) {
                                cityFilterUtils.showFilterDialog(this, (BannerAdapter) lvBanners.getAdapter(), availableTownsForRegionGuides);
                            }
					}
				}
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Asks for confirmation, then sends a visit request for a POI. The id is narrowed to int, so
	 * only its low 32 bits are sent. Only a successful response switches the icon to filled,
	 * removes its click handler and records the id in BannerData.
	 */
	public static void showVisitDialog(final Activity activity, final long bannerId, final ImageView visitedImage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Navštíveno");
		builder.setMessage("Chcete označit tento tip na výlet za navštívený?");
		builder.setPositiveButton("Ano", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ClientCallHelper.executeVisit(activity, new OnResultListener() {
					@Override
					public void onResultAvailable(Object result) {
						visitedImage.setImageResource(R.drawable.ic_feet_filled);
						visitedImage.setOnClickListener(null);
						BannerData.addVisited(bannerId);
					}

					@Override
					public void onResultCrash(Result crash) {

					}
				}, HttpsUtils.Type.poi.name(), (int) bannerId);
			}
		});
		// Declining just closes the dialog and leaves the banner unvisited.
		builder.setNegativeButton("Ne", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
}
