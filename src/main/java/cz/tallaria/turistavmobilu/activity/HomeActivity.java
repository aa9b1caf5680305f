/*
 * Runs the home screen: a searchable list of regions and towns, two rotating banner strips, and
 * the location and rating prompts. Region data comes from the RegionData cache in onCreate or from
 * the search call started once in onResume, and is then sorted by distance when a location is
 * known. One banner list is filtered for the home view or for the chosen region, while action
 * banners are shown unfiltered. Each strip advances every 5000 ms from a Timer whose task hops to
 * the UI thread. A pending notification target stored on the application is opened before anything
 * else. onPause stops the action timer and location updates, and onResume recreates them.
 */
package cz.tallaria.turistavmobilu.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageButton;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.model.LatLng;
import com.loopj.android.image.SmartImageView;

import cz.tallaria.turistavmobilu.CykloApplication;
import cz.tallaria.turistavmobilu.FirebaseRemoteConfigDialog;
import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.RegionData;
import cz.tallaria.turistavmobilu.adapter.SearchAdapter;
import cz.tallaria.turistavmobilu.dto.BannerDto;
import cz.tallaria.turistavmobilu.dto.SearchDto;
import cz.tallaria.turistavmobilu.network.ClientCallHelper;
import cz.tallaria.turistavmobilu.network.TuristaItemType;
import cz.tallaria.turistavmobilu.task.AllBannersTask;
import cz.tallaria.turistavmobilu.task.OnResultListener;
import cz.tallaria.turistavmobilu.tool.DistanceTool;
import cz.tallaria.turistavmobilu.tool.GpsLocationListener;
import cz.tallaria.turistavmobilu.tool.GpsLocationTool;
import cz.tallaria.turistavmobilu.tool.PreferenceTool;
import cz.tallaria.turistavmobilu.tool.Result;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class HomeActivity extends SideMenuActivity implements OnResultListener, EasyPermissions.PermissionCallbacks {

	EditText etSearch;
	ListView lvResult;
	AppCompatImageButton btnLocation;
	SmartImageView ivBanner;
	SmartImageView ivActionBanner;

	Timer bannerActionTimer;

	MenuItem regionItem;

	/**
	 * Full banner list as downloaded; bannersFiltered holds the subset for the home view or the
	 * chosen region, and activeBanner indexes into it, where -1 means the next tick shows index 0.
	 */
	List<BannerDto> banners;
	int activeBanner;

	/**
	 * Action banners are shown without filtering; activeBannerAction indexes into this list and
	 * also starts from -1.
	 */
	List<BannerDto> bannersAction;
	int activeBannerAction;

	List<BannerDto> bannersFiltered;

	SearchAdapter adapter;
	SearchTextWatcher searchTextWatcher;

	LocationManager locationManager;
	LocationListener locationListener;

	/**
	 * True while the list shows a region or GPS result, so that a back press returns to the plain
	 * home list instead of leaving; any edit in the search field clears it.
	 */
	boolean flagBack = false;
	/**
	 * Id of the region picked in the list, opened by the region menu item; null when no region is
	 * picked.
	 */
	private Long regionDetailId = null;

	/**
	 * Region whose banners filterBannersRegion keeps; set only from a region row with a non-null
	 * region id and cleared on back.
	 */
	Long activeRegionId;

	/**
	 * apiCalled keeps the search and banner calls to one per activity instance; once dataDidLoad
	 * is true, onResultAvailable only refreshes the cache and keeps the current adapter.
	 */
	boolean apiCalled = false;
	boolean dataDidLoad = false;

	PreferenceTool preferenceTool;

	/**
	 * Set once the app-settings dialog has been shown, so initGpsLocator stops asking for the
	 * permission for the rest of this instance.
	 */
	boolean permanentlyDenied = false;

	/**
	 * Region ids at or above this value are sorted ahead of all other regions, in ascending id
	 * order.
	 */
	public static final Long CUSTOM_REGION_START_ID = 19L;

	public static final int RC_LOCATION = 161;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A type of city, route or poi opens the matching detail screen; any other type opens
		// nothing. Both values are cleared afterwards, so a later onCreate does not open the same
		// target again.
		if (CykloApplication.oneSignalType != null) {

			Intent intent = null;

			if (CykloApplication.oneSignalType.equals("city")) {

				intent = DetailActivity2.getIntent(this, TuristaItemType.CITY, CykloApplication.oneSignalId);
			} else if (CykloApplication.oneSignalType.equals("route")) {

				intent = DetailActivity2.getIntent(this, TuristaItemType.ROUTE, CykloApplication.oneSignalId);
			} else if (CykloApplication.oneSignalType.equals("poi")) {

				intent = DetailActivity2.getIntent(this, TuristaItemType.POI, CykloApplication.oneSignalId);
			}

			if (intent != null) {

				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}

			CykloApplication.oneSignalType = null;
			CykloApplication.oneSignalId = null;
		}

		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

		// The home layout goes into the parent's container view, which keeps the side menu around
		// it.
		getLayoutInflater().inflate(R.layout.activity_home, container);

		etSearch = findViewById(R.id.etSearch);
		lvResult = findViewById(R.id.lvResult);

		ivBanner = findViewById(R.id.ivPoiBanner);
		ivActionBanner = findViewById(R.id.ivRouteBanner);

		btnLocation = findViewById(R.id.btGPS);

		setBannerSpacers(findViewById(R.id.topSpacer), findViewById(R.id.bottomSpacer));

		preferenceTool = new PreferenceTool(this);

		searchTextWatcher = new SearchTextWatcher();

		// Called before the region data is shown, because sortValues needs locationManager and
		// leaves the list unsorted without it.
		initGpsLocator();

		// Cached regions are shown at once. dataDidLoad is set only after that call, so this call
		// builds the adapter but the later network result from onResume does not replace it.
		if (RegionData.isSet()) {

			onResultAvailable(RegionData.getAll());
			dataDidLoad = true;
		} else {

			// The progress dialog stays until onResultAvailable or onResultCrash hides it.
			etShowProgressDialog(false);
		}

		checkRating();

		// Only the update-required state gets the Play services dialog, with request code 16;
		// other states are ignored here.
		int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
		if (result == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {

			GoogleApiAvailability.getInstance().getErrorDialog(this, result, 16).show();
		}
	}

	/**
	 * Keeps banners whose regionOnly flag is not true, so a null flag counts as false. It resets
	 * activeBanner to -1 so the next tick starts at the first kept banner. It leaves everything
	 * unchanged when no banners have arrived yet.
	 */
	void filterBannersHome() {

		if (banners == null)
			return;

		activeBanner = -1;
		bannersFiltered = new ArrayList<BannerDto>();

		for (BannerDto dto : banners) {

			if (dto.getRegionOnly() != null && dto.getRegionOnly())
				continue;

			bannersFiltered.add(dto);
		}
	}

	/**
	 * Keeps banners tied to activeRegionId, either through the single regionId or through the
	 * regionIds array. The caller must set activeRegionId first, because the cast on the next
	 * check unboxes it.
	 */
	void filterBannersRegion() {

		if (banners == null)
			return;

		activeBanner = -1;
		bannersFiltered = new ArrayList<BannerDto>();

		for (BannerDto dto : banners) {

			boolean regionIdInArray = false;
			if (dto.getRegionIds() != null) {

				regionIdInArray = Arrays.asList(dto.getRegionIds()).contains(activeRegionId);
			}

			// Comparing against the primitive (long) compares numbers, not Long objects; for
			// example a regionId of 5 matches an activeRegionId of 5 even when the two are
			// separate boxes.
			if ((dto.getRegionId() != null && dto.getRegionId() == (long) activeRegionId) || regionIdInArray) {

				bannersFiltered.add(dto);
			}
		}
	}

	/**
	 * Expects activeBanner to be a valid index into bannersFiltered. A tap opens the detail for
	 * poi, route or region banners; any other type does nothing.
	 */
	public void initBanner() {

		final BannerDto dto = this.bannersFiltered.get(this.activeBanner);

		this.ivBanner.setVisibility(View.VISIBLE);
		this.ivBanner.setImageUrl(dto.getUrl());

		this.ivBanner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (dto.getType().equals("poi")) {

					startActivity(DetailActivity2.getIntent(HomeActivity.this, TuristaItemType.POI, dto.getId()));
				} else if (dto.getType().equals("route")) {

					startActivity(DetailActivity2.getIntent(HomeActivity.this, TuristaItemType.ROUTE, dto.getId()));
				}else if (dto.getType().equals("region")) {

					startActivity(DetailActivity2.getIntent(HomeActivity.this, TuristaItemType.REGION, dto.getId()));
				}
			}
		});
	}

	/**
	 * Moves round the filtered list: with 3 banners the index goes -1, 0, 1, 2, 0 on successive
	 * ticks. An empty or missing list clears and hides the image view.
	 */
	private void nextBanner() {

		if (this.bannersFiltered != null && this.bannersFiltered.size() > 0) {

			this.activeBanner++;

			if (this.activeBanner == this.bannersFiltered.size()) {

				this.activeBanner = 0;
			}

			if (this.bannersFiltered == null || this.bannersFiltered.isEmpty()) {

				this.ivBanner.setImageBitmap(null);
				this.ivBanner.setVisibility(View.GONE);
			} else {

				this.initBanner();
			}
		} else {

			this.ivBanner.setImageBitmap(null);
			this.ivBanner.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {

		// The remote-config dialog is handled on every resume, before the parent's resume logic
		// runs.
		new FirebaseRemoteConfigDialog().handle(HomeActivity.this);

		super.onResume();

		// onPause nulls locationManager, so this re-creates it and subscribes to location updates
		// again.
		if (this.locationManager == null) {

			this.initGpsLocator();
		}

		// The region search and the banner downloads run once per activity instance, not on every
		// resume.
		if (!this.apiCalled) {

			ClientCallHelper.executeSearch(this, this);
			new AllBannersTask(this, new AllBannersListener()).execute();
			ClientCallHelper.executeBanners(this, new ActionBannersListener());
			this.apiCalled = true;
		}

		// Each timer fires at once (delay 0) and then every 5000 ms. A timer is created only when
		// none is running, so the banner listeners and this method do not start a second one.
		if (this.bannerTimer == null) {

			bannerTimer = new Timer();
			bannerTimer.scheduleAtFixedRate(new AllBannersTimerTask(), 0, 5000);
		}

		if (this.bannerActionTimer == null) {

			bannerActionTimer = new Timer();
			bannerActionTimer.scheduleAtFixedRate(new ActionBannersTimerTask(), 0, 5000);
		}

		// Shuffling on each resume changes the banner order but not activeBanner, so rotation
		// continues from the same position in the new order.
		if (this.banners != null && !this.banners.isEmpty()) {

			Collections.shuffle(this.banners);
		}

		if (this.bannersFiltered != null && !this.bannersFiltered.isEmpty()) {

			Collections.shuffle(this.bannersFiltered);
		}

		if (this.bannersAction != null && !this.bannersAction.isEmpty()) {

			Collections.shuffle(this.bannersAction);
		}
	}

	@Override
	protected void onPause() {

		// A cancelled Timer cannot take new tasks, so the field is nulled and onResume builds a
		// new one.
		if (bannerActionTimer != null) {

			bannerActionTimer.cancel();
			bannerActionTimer = null;
		}

		// Stopping updates and nulling the manager makes onResume go through initGpsLocator again,
		// which also repeats the provider checks.
		if (this.locationManager != null && this.locationListener != null && this.locationManager != null) {

			this.locationManager.removeUpdates(this.locationListener);
			this.locationManager = null;
		}

		super.onPause();
	}

	@Override
	protected void onDestroy() {

		if (bannerActionTimer != null) {

			bannerActionTimer.cancel();
			bannerActionTimer = null;
		}

		super.onDestroy();
	}

	@Override
	public void onBackPressed() {

		if (this.isDrawerOpen()) {

			super.onBackPressed();
		} else {

			// Resets from a region or GPS view to the home view. Clearing the text fires the
			// search watcher, if attached, which reruns the search with an empty string. The
			// banners go back to the home filter.
			if (this.flagBack) {

				this.flagBack = false;
				this.regionItem.setVisible(false);
				etSearch.setText("");

				activeRegionId = null;
				filterBannersHome();
			} else {

				super.onBackPressed();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);

		regionItem = menu.findItem(R.id.action_region);

		// The region item stays hidden until a region row is picked.
		regionItem.setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {

		switch (menuItem.getItemId()) {

			case R.id.action_region: {

				// The item does nothing when no region is picked.
				if (regionDetailId != null)
					startActivity(DetailActivity2.getIntent(this, TuristaItemType.REGION, regionDetailId));

				return true;
			}

			case R.id.action_search: {

				Intent intent = new Intent(HomeActivity.this, FulltextActivity2.class);
				startActivity(intent);

				return true;
			}

			default: {

				return super.onOptionsItemSelected(menuItem);
			}
		}
	}

	public void onGpsClick(View view) {

		// No adapter means the region list has not arrived yet, so the tap is ignored.
		if (adapter == null) {

			return;
		}

		// Marks the data as loaded, so a later search result cannot rebuild the adapter and
		// overwrite the GPS listing.
		if (!adapter.isEmpty()) {

			this.dataDidLoad = true;
		}

		final LatLng latLng = GpsLocationTool.getLocation(this.locationManager);
		if (latLng != null && this.adapter != null && this.adapter.getCount() > 0) {

			this.regionItem.setVisible(false);

			// The watcher is detached while the field is cleared; otherwise setText(null) would
			// run a text search that replaces the GPS result. It is attached again below.
			this.etSearch.removeTextChangedListener(this.searchTextWatcher);

			// searchGPS returns false when nothing lies nearby. In that case the field keeps its
			// text and only the toast appears, but flagBack is still set.
			if (this.adapter.searchGPS(latLng.latitude, latLng.longitude)) {

				this.etSearch.setText(null);
				InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(this.etSearch.getWindowToken(), 0);
			} else {

				Toast.makeText(this, R.string.no_sourrounding, Toast.LENGTH_LONG).show();
			}

			this.flagBack = true;
			this.etSearch.addTextChangedListener(this.searchTextWatcher);
		} else if (!etSearch.getText().toString().isEmpty() && adapter.getCount() == 0) {

			Toast.makeText(this, R.string.no_town, Toast.LENGTH_LONG).show();
		} else {

			Toast.makeText(this, R.string.no_gps, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onResultAvailable(Object object) {

		// The cache is updated even when dataDidLoad already holds, so the next onCreate starts
		// from the newest list.
		List<SearchDto> list = (List<SearchDto>) object;

		RegionData.setAll(list);

		if (this.dataDidLoad) {

			return;
		}

		sortValues(list);

		this.adapter = new SearchAdapter(HomeActivity.this, list);

		lvResult.setAdapter(this.adapter);
		btnLocation.setEnabled(true);

		// Re-applies text typed before the data arrived; a NullPointerException during that search
		// is swallowed.
		try {

			if (etSearch.getText().toString().length() > 0) {

				adapter.search(etSearch.getText().toString());
			}
		} catch (NullPointerException e) {
		}
		// The watcher is attached only once the adapter exists, because afterTextChanged calls
		// adapter.search without a null check.
		etSearch.addTextChangedListener(this.searchTextWatcher);

		lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

				SearchDto dto = (SearchDto) adapter.getItem(position);

				// For a region row the order matters. setText fires the watcher, which runs a name
				// search and clears flagBack. flagBack is then set again, and searchRegion
				// replaces the name search with the region listing.
				if (dto.getType().equalsIgnoreCase("region")) {

					regionDetailId = dto.getId();
					regionItem.setVisible(true);
					etSearch.setText(dto.getName());
					etSearch.setSelection(etSearch.getText().length());
					flagBack = true;

					adapter.searchRegion(dto.getRegionId());

					if (dto.getRegionId() != null) {

						activeRegionId = dto.getRegionId();
						filterBannersRegion();
					}
				} else {

					// Any non-region row is opened as a CITY detail and clears the region
					// selection.
					regionDetailId = null;
					regionItem.setVisible(false);
					startActivity(DetailActivity2.getIntent(HomeActivity.this, TuristaItemType.CITY, dto.getId()));
				}
			}
		});

		hideDialog();
	}

	/**
	 * Sorts in place, and only when locationManager exists; otherwise the list keeps the server
	 * order and an error is logged.
	 */
	private void sortValues(List<SearchDto> list) {

		if (this.locationManager != null) {

			final List<Long> customRegionsIDs = Arrays.asList(19L, 20L, 21L);

			final Collator collator = Collator.getInstance();

			final LatLng latLng = GpsLocationTool.getLocation(this.locationManager);

			if (latLng != null) {

				float minimalDistance = Float.MAX_VALUE;

				// Distances are set only for items with a positive latitude. minimalDistance
				// tracks the nearest region and stays Float.MAX_VALUE when no region has
				// coordinates, in which case no item matches it below.
				for (SearchDto dto : list) {

					if (dto.getLat() != null && dto.getLat() > 0.00) {

						float distance = DistanceTool.calculateDistance(latLng.latitude, latLng.longitude, dto.getLat(), dto.getLng());
						dto.setDistance(distance);

						if (dto.getType().equalsIgnoreCase("region") && distance < minimalDistance) {

							minimalDistance = distance;
						}
					}
				}

				final float finalMinimalDistance = minimalDistance;

				// Order: regions first; among regions, ids of 19 and above by id, then the nearest
				// region, then the rest by locale name; non-regions by distance. Example: region
				// 20, region 3 at 5 km, region 7 at 2 km and a town sort as 20, 7, 3, town.
				Collections.sort(list, new Comparator<SearchDto>() {

					@Override
					public int compare(SearchDto itemOne, SearchDto itemTwo) {

						if (itemOne == null) {

							return 1;
						} else {

							try {

								boolean regionOne = itemOne.getType().equalsIgnoreCase("region");
								boolean regionTwo = itemTwo.getType().equalsIgnoreCase("region");

								if (regionOne && !regionTwo) {

									return -1;
								} else if (!regionOne && regionTwo) {

									return 1;
								} else if (regionOne && regionTwo) {

									if (itemOne.getId() >= CUSTOM_REGION_START_ID && itemTwo.getId() < CUSTOM_REGION_START_ID) {

										return -1;
									} else if (itemOne.getId() < CUSTOM_REGION_START_ID && itemTwo.getId() >= CUSTOM_REGION_START_ID) {

										return 1;
									} else if (itemOne.getId() >= CUSTOM_REGION_START_ID && itemTwo.getId() >= CUSTOM_REGION_START_ID) {

										return itemOne.getId() <= itemTwo.getId() ? -1 : 1;
									} else {

										// Exact float equality picks out the item whose distance
										// was recorded as the minimum above.
										if (itemOne.getDistance() == finalMinimalDistance) {

											return -1;
										} else if (itemTwo.getDistance() == finalMinimalDistance) {

											return 1;
										}

										return collator.compare(itemOne.getName(), itemTwo.getName());
									}
								} else {

									return itemOne.getDistance().compareTo(itemTwo.getDistance());
								}
							} catch (NullPointerException e) {

								Log.e("HomeActivity", "NullPointerException in sort");

								return 0;
							}
						}
					}
				});
			} else {

				// Without a location, regions still come first and custom ids stay in ascending
				// order; everything else is ordered by name using the default-locale collator.
				Collections.sort(list, new Comparator<SearchDto>() {

					@Override
					public int compare(SearchDto itemOne, SearchDto itemTwo) {

						boolean regionOne = itemOne.getType().equalsIgnoreCase("region");
						boolean regionTwo = itemTwo.getType().equalsIgnoreCase("region");

						if (regionOne && !regionTwo) {

							return -1;
						} else if (!regionOne && regionTwo) {

							return 1;
						} else if (regionOne && regionTwo) {

							if (itemOne.getId() >= CUSTOM_REGION_START_ID && itemTwo.getId() < CUSTOM_REGION_START_ID) {

								return -1;
							} else if (itemOne.getId() < CUSTOM_REGION_START_ID && itemTwo.getId() >= CUSTOM_REGION_START_ID) {

								return 1;
							} else if (itemOne.getId() >= CUSTOM_REGION_START_ID && itemTwo.getId() >= CUSTOM_REGION_START_ID) {

								return itemOne.getId() > itemTwo.getId() ? 1 : -1;
							} else {

								return collator.compare(itemOne.getName(), itemTwo.getName());
							}
						} else {

							return collator.compare(itemOne.getName(), itemTwo.getName());
						}
					}
				});
			}
		} else {

			Log.e("HomeActivity", "Init regions: locationManager == null!");
		}
	}

	@Override
	public void onResultCrash(Result result) {

		hideDialog();

		// The error is reported only while the activity is not finishing.
		if (!isFinishing())
			processError(result);
	}

	/**
	 * With permission it gets the location manager and checks providers. Without permission it
	 * asks for it, unless the user has permanently refused. EasyPermissions calls it again after a
	 * grant for RC_LOCATION.
	 */
	@AfterPermissionGranted(RC_LOCATION)
	private void initGpsLocator() {

		final String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
		if (EasyPermissions.hasPermissions(this, perms)) {

			this.locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			locationListener = new GpsLocationListener();

			GpsLocationTool.getLocation(this.locationManager);

			boolean gpsEnabled = this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean networkEnabled = this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (!gpsEnabled && !networkEnabled) {

				// When both providers are off, a stored counter controls the prompt. At 0 the user
				// gets a toast and the counter goes to 1; at 1 or 2 a dialog appears. Set resets
				// the counter to 0, and Cancel adds 1. Example: toast, Cancel, Cancel leaves the
				// counter at 3, and from then on nothing is shown.
				if (this.preferenceTool.getGpsLauchCount() == 0) {

					Toast.makeText(this, getText(R.string.allow_gps).toString(), Toast.LENGTH_LONG).show();
					this.preferenceTool.setGpsLauchCount(this.preferenceTool.getGpsLauchCount() + 1);
				} else if (this.preferenceTool.getGpsLauchCount() <= 2) {

					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(getText(R.string.allow_gps).toString());
					builder.setPositiveButton(getString(R.string.dialog_Set), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {

							preferenceTool.setGpsLauchCount(0);
							startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
							dialog.dismiss();
						}
					});

					builder.setNegativeButton(getString(R.string.dialog_Cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							preferenceTool.setGpsLauchCount(preferenceTool.getGpsLauchCount() + 1);
							dialog.dismiss();
						}
					});

					// The dialog cannot be dismissed without a button, so every display either
					// resets or advances the counter.
					builder.setCancelable(false);
					dialog = builder.create();
					dialog.show();
				}
			} else {

				try {

					// Only the network provider is subscribed; the 0, 0 arguments ask for updates
					// with no minimum interval or distance.
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
				}
				catch (IllegalArgumentException exc) {

					// nebude zajimat, prazdne
				}
			}

		} else {

			if (!permanentlyDenied) {

				EasyPermissions.requestPermissions(this, getString(R.string.location_rationale), RC_LOCATION, perms);
			}
		}
	}

	/*
	//check rating of app
	*/

	private void checkRating() {

		// Increment launch counter
		this.preferenceTool.setAppLauchCount(this.preferenceTool.getAppLauchCount() + 1);

		// Get date of first launch
		if (this.preferenceTool.getAppInstallDate() == 0) {

			this.preferenceTool.setAppInstallDate(new Date().getTime());
		}

		// Wait at least 10 days before opening
		if (!this.preferenceTool.rated() && new Date().getTime() - this.preferenceTool.getAppInstallDate() >= 10 * 24 * 60 * 60 * 1000 && this.preferenceTool.getAppLauchCount() > 4) {

			// The dialog appears on each launch that is not yet rated, comes at least 864,000,000
			// ms (ten days) after the first recorded launch, and has a launch count above 4, so
			// from the fifth launch on. It keeps appearing until the user rates or disables it.
			showRatingDialog();
		}
	}


	/**
	 * Builds a dialog from a custom layout with four buttons. Rate and disable both set the rated
	 * flag, so no more prompts appear. Feedback opens an email draft and close only dismisses, and
	 * with either one the prompt returns on later launches.
	 */
	private void showRatingDialog() {

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(Html.fromHtml(getText(R.string.rating_text).toString()));

		final AlertDialog alertDialog = builder.create();
		LayoutInflater inflater = alertDialog.getLayoutInflater();
		View convertView = inflater.inflate(R.layout.popup_rating, null);

		Button positiveButton = convertView.findViewById(R.id.button);
		positiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				disableRating();
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=cz.tallaria.turistavmobilu")));
				alertDialog.dismiss();
			}
		});

		Button neutralButton = convertView.findViewById(R.id.button2);
		neutralButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@mail.example", null));
				intent.putExtra(Intent.EXTRA_SUBJECT, "Turista v mobilu - Návrh vylepšení");
				startActivity(intent);

				alertDialog.dismiss();
			}
		});

		Button negativeButton = convertView.findViewById(R.id.button3);
		negativeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				alertDialog.dismiss();
			}
		});

		Button disableButton = convertView.findViewById(R.id.button4);
		disableButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				disableRating();
				alertDialog.dismiss();
			}
		});

		alertDialog.setView(convertView);
		alertDialog.show();
	}

	private void disableRating() {

		this.preferenceTool.setRated();
	}

	/**
	 * Receives the banner download, applies the home filter whatever region is picked, and starts
	 * the rotation timer if none is running. A failed download is ignored, which leaves the banner
	 * hidden.
	 */
	class AllBannersListener implements OnResultListener {

		@Override
		public void onResultAvailable(Object object) {

			banners = (List<BannerDto>) object;

			filterBannersHome();

			if (!bannersFiltered.isEmpty()) {

				activeBanner = -1;

				if (bannerTimer == null) {

					bannerTimer = new Timer();
					bannerTimer.scheduleAtFixedRate(new AllBannersTimerTask(), 0, 5000);
				}
			}
		}

		@Override
		public void onResultCrash(Result result) {

		}
	}

	/**
	 * Expects activeBannerAction to be a valid index. Only banners of type poi react to a tap.
	 */
	public void initBannerAction() {

		final BannerDto dto = this.bannersAction.get(activeBannerAction);

		ivActionBanner.setVisibility(View.VISIBLE);
		ivActionBanner.setImageUrl(dto.getUrl());
		ivActionBanner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (dto.getType().equals("poi")) {

					startActivity(DetailActivity2.getIntent(HomeActivity.this, TuristaItemType.POI, dto.getId()));
				}
			}
		});
	}

	/**
	 * Timer tasks run on the timer's background thread, so each tick hands the view update to the
	 * UI thread.
	 */
	private class ActionBannersTimerTask extends TimerTask {

		@Override
		public void run() {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					nextBannerAction();
				}
			});
		}
	}

	/**
	 * Stores the action banners and starts their timer if none is running; an empty list or a
	 * failed call leaves the strip hidden on the next tick.
	 */
	class ActionBannersListener implements OnResultListener {

		@Override
		public void onResultAvailable(Object object) {

			bannersAction = (List<BannerDto>) object;

			if (!bannersAction.isEmpty()) {

				activeBannerAction = -1;

				if (bannerActionTimer == null) {

					bannerActionTimer = new Timer();
					bannerActionTimer.scheduleAtFixedRate(new ActionBannersTimerTask(), 0, 5000);
				}
			}
		}

		@Override
		public void onResultCrash(Result result) {

		}
	}

	/**
	 * Cycles through the action banners in the same way: with 2 banners the index goes -1, 0, 1,
	 * 0.
	 */
	private void nextBannerAction() {

		if (this.bannersAction != null && this.bannersAction.size() > 0) {

			this.activeBannerAction++;

			if (this.activeBannerAction == this.bannersAction.size()) {

				this.activeBannerAction = 0;
			}

			this.initBannerAction();
		} else {

			this.ivActionBanner.setImageBitmap(null);
			this.ivActionBanner.setVisibility(View.GONE);
		}
	}

	/**
	 * Each edit filters the list by the new text and clears flagBack, so the next back press
	 * leaves the screen. It needs a non-null adapter.
	 */
	private class SearchTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable editable) {

			adapter.search(editable.toString());
			flagBack = false;
		}
	}

	private class AllBannersTimerTask extends TimerTask {

		@Override
		public void run() {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					nextBanner();
				}
			});
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {

	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {

		// Only a permanent refusal opens the app-settings dialog and stops later permission
		// requests from initGpsLocator.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {

			new AppSettingsDialog.Builder(this).build().show();
			permanentlyDenied = true;
		}
	}
}
