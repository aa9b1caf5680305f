/*
 * Shows a Google map with POI markers, an optional GPX route drawn as a red polyline, a choice of
 * four base layers, a navigation mode that follows the device location, and filtering of POIs by
 * type. onCreate reads the POIs and route from the arguments and the activity's DetailViewModel.
 * onActivityCreated places a child SupportMapFragment. onResume initialises the maps library and
 * requests the map asynchronously, and onMapReady runs setUpMap, which sets the camera, listeners,
 * tile overlay, markers and route. The route is parsed by a GpxTask and drawn in drawRoute once
 * the result arrives. onStop drops the map but keeps its camera in lastCameraPosition, so the next
 * onResume rebuilds everything on a fresh map at the same view. POIs can arrive through
 * poisDidLoad before or after the map exists, and markers are added by whichever runs second.
 */
package cz.tallaria.turistavmobilu.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import cz.tallaria.turistavmobilu.DetailViewModel;
import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.Utils;
import cz.tallaria.turistavmobilu.activity.BaseActivity;
import cz.tallaria.turistavmobilu.activity.DetailActivity2;
import cz.tallaria.turistavmobilu.activity.PoiDetailActivity;
import cz.tallaria.turistavmobilu.delegates.IPoisFragmentDelegate;
import cz.tallaria.turistavmobilu.dto.PoiDto;
import cz.tallaria.turistavmobilu.dto.RouteDto;
import cz.tallaria.turistavmobilu.filtering.FilterableInterface;
import cz.tallaria.turistavmobilu.filtering.PoiFilterUtils;
import cz.tallaria.turistavmobilu.maps.SeznamCachedTileProvider;
import cz.tallaria.turistavmobilu.network.TuristaItemType;
import cz.tallaria.turistavmobilu.task.GpxTask;
import cz.tallaria.turistavmobilu.task.OnResultListener;
import cz.tallaria.turistavmobilu.tool.Result;
import cz.tallaria.turistavmobilu.tool.SizeTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own POI delegate (poisDidLoad) and passes itself to the filter dialog as the
 * FilterableInterface whose filterByTypes and resetToAll rebuild the markers.
 */
public class MapFragment2 extends Fragment implements FilterableInterface, IPoisFragmentDelegate {

    /**
     * Given in dp; onActivityCreated converts it to pixels in mapPadding, which is used as the
     * padding whenever the camera is fitted to bounds.
     */
    public static final int MAP_PADDING = 32;

    /**
     * Fallback camera centre used by setUpMap when there are no POI bounds and no usable location
     * fix.
     */
    public static final LatLng MAP_INIT_POSITION = new LatLng(50.212,15.832);
    /**
     * Zoom for every initial camera move that centres on a point rather than fitting bounds.
     */
    public static final float MAP_INIT_ZOOM = 16f;

    private static final String TAG = "MapFragment";
    /**
     * The spinner index chosen from this list is the map type index used by actualizeMapType and
     * handleMaxZoom. Indexes 0 and 1 are Seznam tile overlays, 2 is Google normal and 3 is Google
     * hybrid.
     */
    public static final String[] typesList = {"Turistická", "Zimní", "Klasická", "Satelitní"};

    public static MapFragment2 getInstance() {
        return new MapFragment2();
    }

    /**
     * The POIs are added to a new LinkedList so the bundle holds a Serializable list. setup reads
     * the "pois" and "route" keys back; a null argument leaves its key out.
     */
    public static MapFragment2 getInstance(List<PoiDto> pois, RouteDto route) {
        Log.d(TAG, "getInstance");
        Bundle bundle = new Bundle();

        if (pois != null) {
            List<PoiDto> poiList = new LinkedList<>();
            poiList.addAll(pois);
            bundle.putSerializable("pois", (Serializable) poiList);
        }
        if (route != null) {
            bundle.putSerializable("route", route);
        }

        MapFragment2 fragment = new MapFragment2();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Filled by restoreLastPosition, onStop and onSaveInstanceState. When it is set, it takes
     * precedence over positions computed from POIs, route bounds or a location fix.
     */
    @Nullable
    private CameraPosition lastCameraPosition = null;

    SupportMapFragment supportMapFragment;
    /**
     * Set once poisDidLoad has run. It hides the progress overlay and allows the filter dialog to
     * open.
     */
    private boolean progressLoaded;
    GoogleMap map;
    DetailViewModel model;

    /**
     * pois is the list currently shown as markers, and filtering rewrites it. originalPois keeps
     * the full loaded list so resetToAll and filterByTypes can rebuild from it.
     */
    List<PoiDto> pois;
    List<PoiDto> originalPois;
    RouteDto route;
    /**
     * Points parsed from the route's GPX, delivered by GpxTaskResultListener; null until that task
     * succeeds.
     */
    List<LatLng> routeLatLng;
    Marker mPositionMarker;

    int mapPadding = MAP_PADDING;
    /**
     * Index of the base layer currently applied. It starts at 0, which matches the Seznam overlay
     * setUpMap installs, so actualizeMapType can skip reapplying the same index.
     */
    int actualMapType = 0;
    TileOverlay seznamTileOverlay = null;

    /**
     * Reset in onResume. The one-shot location listener in setUpMap jumps the camera within the
     * first second after this time and animates it later.
     */
    long startTime = System.currentTimeMillis();

    /**
     * Maps a marker id to its POI id so an info-window tap can open that POI's detail. setUpPoints
     * replaces it on each call.
     */
    Map<String, Long> markerMap = new HashMap<>();

    /**
     * True once MapsInitializer succeeded. It stays true across onStop so a resume only
     * re-requests the map, and onDestroy clears it.
     */
    private boolean isMap = false;
    private boolean isInNavigationMode;
    /**
     * True once the camera has been placed on the route; it blocks any further drawRoute work
     * until onStop or onDestroy clears it.
     */
    private boolean locationSetToRoute = false;
    private boolean visible = false;
    /**
     * Set when drawRoute had points but the map view was not visible or not yet measured, so
     * onResume retries the draw.
     */
    private boolean doDrawRoute = false;
    private Dialog routeWaitDialog;

    /**
     * Every marker added by setUpPoints, kept so filterByTypes and resetToAll can remove them from
     * the map.
     */
    private List<Marker> markers = new LinkedList<>();

    /**
     * Distinct POI type ids from the last poisDidLoad, offered as choices in the filter dialog.
     */
    private Set<Integer> availablePoiTypes = new HashSet<>();
    private PoiFilterUtils filterUtils = new PoiFilterUtils();

    ImageButton btnNavigate;

    View progressLayout;
    Spinner spType;
    TextView tvSeznam;

    List<LatLng> poiLatLng;

    /**
     * Returns early without an activity. The view model is scoped to the activity, so it is shared
     * with other fragments of that activity.
     */
    private void setup() {
        if (getActivity() == null) {
            return;
        }
        model = ViewModelProviders.of(getActivity())
                .get(DetailViewModel.class);
        // POIs handed to getInstance arrive as loaded ones, and a route handed with them wins over
        // the model's.
        Bundle args = getArguments();
        if (args != null && args.containsKey("pois")) {
            poisDidLoad((List<PoiDto>) args.getSerializable("pois"));
        }

        // poiLatLng is built only here from the POIs handed through the arguments. POIs delivered
        // later by poisDidLoad do not change the bounds used for the camera.
        if (pois != null) {
            poiLatLng = new LinkedList<>();
            for (PoiDto poi: pois) {
                poiLatLng.add(new LatLng(poi.getLat(), poi.getLng()));
            }
        }

        route = model.getRoute();
        if (args != null && args.containsKey("route")) {
            route = (RouteDto) args.getSerializable("route");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setHasOptionsMenu makes the menu callbacks below run for this fragment.
        setup();
        setHasOptionsMenu(true);
        restoreLastPosition(savedInstanceState);
    }

    /**
     * The defaults -1 and -9999 stand for a missing key. A position is rebuilt only when all five
     * values were read and the "last" flag is set, and onSaveInstanceState writes that flag only
     * together with the values.
     */
    private void restoreLastPosition(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getBoolean("last")) {
            double lastLat = savedInstanceState.getDouble("lastLat", -1);
            double lastLng = savedInstanceState.getDouble("lastLng", -1);
            float lastZoom = savedInstanceState.getFloat("lastZoom", -9999);
            float lastBearing = savedInstanceState.getFloat("lastBearing", -9999);
            float lastTilt = savedInstanceState.getFloat("lastTilt", -9999);
            if (lastLat != -1 &&
                    lastLng != -1 &&
                    lastZoom != -9999 &&
                    lastBearing != -9999 &&
                    lastTilt != -9999) {
                LatLng target = new LatLng(lastLat, lastLng);
                lastCameraPosition = new CameraPosition(target, lastZoom, lastTilt, lastBearing);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Without a map (newer Android saves after onStop) the position kept by onStop is saved.
        if (map != null) {
            lastCameraPosition = map.getCameraPosition();
        }
        if (lastCameraPosition != null) {
            outState.putDouble("lastLat", lastCameraPosition.target.latitude);
            outState.putDouble("lastLng", lastCameraPosition.target.longitude);
            outState.putFloat("lastBearing", lastCameraPosition.bearing);
            outState.putFloat("lastZoom", lastCameraPosition.zoom);
            outState.putFloat("lastTilt", lastCameraPosition.tilt);
            outState.putBoolean("last", true);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        FragmentManager fragmentManager = getChildFragmentManager();
        supportMapFragment = (SupportMapFragment) fragmentManager
                .findFragmentById(R.id.map);
        // The map is later requested from this SupportMapFragment instance in setUpMapIfNeeded.
        // The replace makes it the child held in R.id.map.
        supportMapFragment = SupportMapFragment.newInstance();
        fragmentManager.beginTransaction().replace(R.id.map, supportMapFragment).commit();

        // Needs the activity, which is attached at this point in the lifecycle.
        mapPadding = SizeTool.dpToPx(getActivity(), MAP_PADDING);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_map, container, false);
        Long cityId = null;
        if (model != null && model.getCityId() != null) {
            cityId = model.getCityId();
        }

        ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
        // Tints the indeterminate progress spinner white.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        progressLayout = rootView.findViewById(R.id.progress_layout);
        // POIs that arrived before this view was made leave nothing to wait for.
        progressLayout.setVisibility(progressLoaded ? View.GONE : View.VISIBLE);

        spType = rootView.findViewById(R.id.spType);
        tvSeznam = rootView.findViewById(R.id.tvSeznam);
        btnNavigate = rootView.findViewById(R.id.btnNavigationMode);

        btnNavigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationModeClick(v);
            }
        });
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, typesList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spType.setAdapter(adapter);
        // Selecting an entry applies that index through actualizeMapType, which ignores the call
        // until a map exists.
        spType.setOnItemSelectedListener(new OnTypeSelectedListener());

        return rootView;
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // Restarts the one-second window that decides between moving and animating the camera on
        // the first location fix.
        startTime = System.currentTimeMillis();

        // Initialisation is attempted only while no map is held and it has not succeeded before.
        // On failure, Play Services is checked and its error dialog is shown when one is
        // available; getErrorDialog can return null.
        if (!isMap && map == null) {
            try {
                MapsInitializer.initialize(getActivity());
                isMap = true;
            } catch (Exception e) {
                isMap = false;
                int result = GooglePlayServicesUtil.
                        isGooglePlayServicesAvailable(getActivity());
                if(result != ConnectionResult.SUCCESS) {
                    Dialog dialog = GooglePlayServicesUtil
                            .getErrorDialog(result, getActivity(), 0);
                    if (dialog != null) {
                        dialog.show();
                    }
                }
            }
        }

        // map is still non-null only when resuming after a pause without a stop, because onStop
        // drops it. In that case a route draw deferred by drawRoute is retried here. Otherwise the
        // async map setup redraws through setUpRoute.
        setUpMapIfNeeded();
        if (isMap) {
            if (map != null) {
                if (doDrawRoute) {
                    drawRoute();
                }
            }
        }
    }

    /**
     * Snaps the camera to the fix at zoom 18. When the fix carries a bearing, the map turns to
     * face that direction. Otherwise the builder's default bearing of 0 keeps north up. Does
     * nothing without a fix or a map.
     */
    private void moveToCurrent(Location location) {
        if (location == null || map == null) return;

        if (mPositionMarker != null) {
            mPositionMarker.remove();
            mPositionMarker = null;
        }

        double lat = location.getLatitude();
        double lng = location.getLongitude();
        LatLng latLng = new LatLng(lat, lng);

        CameraPosition position = null;
        if (location.hasBearing()) {
            position = new CameraPosition.Builder().target(latLng)
                    .zoom(18f)
                    .bearing(location.getBearing()) //direction
                    .build();
        } else {
            position = new CameraPosition.Builder().target(latLng)
                    .zoom(18f)
                    .build();
        }

        map.moveCamera(CameraUpdateFactory.newCameraPosition(position));
    }

    /**
     * Returns a bitmap the same size as the arrow resource with the arrow drawn rotated by angle
     * degrees about its centre. The copy is made mutable ARGB_8888 and erased first so only the
     * rotated drawing remains; corners that rotate past the edges are cut off.
     */
    public Bitmap rotateDrawable(float angle) {

        Bitmap arrowBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.arrow);
        Bitmap resultBitmap = arrowBitmap.copy(Bitmap.Config.ARGB_8888, true);

        resultBitmap.eraseColor(Color.TRANSPARENT);

        Canvas canvas = new Canvas(resultBitmap);

        Matrix matrix = new Matrix();
        matrix.setRotate(angle, canvas.getWidth()/2, canvas.getHeight()/2);
        canvas.drawBitmap(arrowBitmap, matrix, null);
        return resultBitmap;
    }

    /**
     * Moves the marker and its rotation linearly from their current values to the location over
     * 500 ms, redrawing about every 16 ms. For example, at 250 ms elapsed t is 0.5, so the marker
     * sits halfway between the start point and the fix. The Handler is bound to the calling
     * thread's Looper, so this must run on a thread that has one.
     */
    public void animateMarker(final Marker marker, final Location location) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final LatLng startLatLng = marker.getPosition();
        final double startRotation = marker.getRotation();
        final long duration = 500;

        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // Clamping to 1 makes the last frame land exactly on the target and stops the
                // reposting.
                float t = interpolator.getInterpolation(Math.min(1f, (float) elapsed / duration));
                double lng = t * location.getLongitude() + (1 - t) * startLatLng.longitude;
                double lat = t * location.getLatitude() + (1 - t) * startLatLng.latitude;
                double rotation = t * location.getBearing() + (1 - t) * startRotation;
                marker.setPosition(new LatLng(lat, lng));
                marker.setRotation((float) rotation);
                if (t < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /**
     * Requests the map asynchronously when the maps library has been initialised
     * and no map instance is held yet; once ready, the map is configured.
     */
    private void setUpMapIfNeeded() {
        Log.d(TAG, "setUpMapIfNeeded");

        // Do a null check to confirm that we have not already instantiated the map.
        if (isMap && map == null) {
            // The callback runs later on the UI thread. handleMaxZoom sees the type index held
            // before setUpMap resets it, and setUpMap's own call to actualizeMapType corrects the
            // cap if the index changes.
            supportMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    map = googleMap;
                    handleMaxZoom();
                    setUpMap();
                }
            });
        }
    }

    private void setUpMap() {
        Log.d(TAG, "setUpMap");
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setCompassEnabled(true);

        // The whole camera setup depends on fine location permission. Without it, this method
        // moves the camera nowhere, and the camera only moves when drawRoute fits the route.
        String permissions[] = new String[] {Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(getActivity(), permissions)) {
            map.setMyLocationEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(true);
            // In navigation mode the initial camera is skipped, because handleNavigationMode below
            // re-centres on the device position.
            if (!isInNavigationMode) {
                LatLngBounds bounds = null;

                // With a GPX route, no POI bounds are computed, so the camera starts from the
                // location fix or the fallback position, and drawRoute later fits the route.
                if (route == null || route.getGpx() == null) {
                    bounds = computeBounds(poiLatLng);
                }
                // A single-point bounds is built only because its centre is what the later
                // moveCamera uses.
                if (bounds == null) {
                    final Location location = map.getMyLocation();
                    if (location != null && (location.getLatitude() != -1)) { //pokud uz mame nejakou dobru lokaci
                        LatLng myLoc = new LatLng(location.getLatitude(), location.getLongitude());
                        bounds = new LatLngBounds(myLoc, myLoc);
                    } else {
                        bounds = new LatLngBounds(MAP_INIT_POSITION, MAP_INIT_POSITION);
                        // The listener body moves the camera once, to the saved position if there
                        // is one or else to the fix at MAP_INIT_ZOOM. It unregisters itself in
                        // both branches, and it does nothing when a route is shown or already
                        // placed.
                        map.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                            @Override
                            public void onMyLocationChange(Location location) {
                                if (!locationSetToRoute && (route == null || route.getGpx() == null)) {
                                    CameraPosition myPosition = null;
                                    if (lastCameraPosition != null) {
                                        myPosition = lastCameraPosition;
                                    } else {
                                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                                        myPosition = new CameraPosition.Builder().target(latLng).zoom(MAP_INIT_ZOOM).build();
                                    }
                                    if (System.currentTimeMillis() < startTime + 1000) {
                                        map.moveCamera(CameraUpdateFactory.newCameraPosition(myPosition));
                                    } else {
                                        map.animateCamera(CameraUpdateFactory.newCameraPosition(myPosition));
                                    }
                                    map.setOnMyLocationChangeListener(null);
                                } else {
                                    map.setOnMyLocationChangeListener(null);
                                }
                            }
                        });
                    }
                }
                // Only the centre of the bounds is used, at MAP_INIT_ZOOM. For example, POIs
                // spread over a whole region still open at zoom 16 on their midpoint, not fitted.
                if (lastCameraPosition != null) {
                    map.moveCamera(CameraUpdateFactory.newCameraPosition(lastCameraPosition));
                } else {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), MAP_INIT_ZOOM));
                }
            }
        }

        //add listeners
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning false also lets the map run its default marker handling after the info
                // window is shown.
                marker.showInfoWindow();
                return false;
            }
        });

        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Inside PoiDetailActivity, info-window taps do nothing. A marker without an entry
                // in markerMap is also ignored.
                if (!(getActivity() instanceof PoiDetailActivity)) {
                    Long id = markerMap.get(marker.getId());
                    if (id != null) {
                        Intent intent = DetailActivity2.getIntent(getActivity(), TuristaItemType.POI, id);
                        startActivity(intent);
                    }
                }
            }
        });

        // Clears all markers, polylines and overlays of this map instance before the base layer,
        // markers and route are added again.
        map.clear();
        SeznamCachedTileProvider seznamProvider = new SeznamCachedTileProvider(getString(R.string.url_Seznam_maps));
        seznamTileOverlay = map.addTileOverlay(new TileOverlayOptions().tileProvider(seznamProvider));
        map.setMapType(GoogleMap.MAP_TYPE_NONE);
        // That is type 0; the type the spinner shows (kept across onStop or restored) is drawn.
        actualMapType = 0;
        actualizeMapType(spType.getSelectedItemPosition());
        // Markers are added synchronously; the route follows asynchronously through the GpxTask.
        setUpPoints();
        setUpRoute();

        // The flag is flipped so that handleNavigationMode toggles it back, reapplying the current
        // mode to this new map instance. If the mode was on, its location listener is reattached
        // and the long toast is shown. If it was off, the off branch runs without moving the
        // camera and sets the my-location listener to null.
        isInNavigationMode = !isInNavigationMode;
        handleNavigationMode(btnNavigate, false);
    }

    /**
     * Does nothing without a map or when the index is already applied. Every case first removes
     * any existing Seznam overlay, so at most one is on the map. The Seznam layers draw over an
     * empty base (MAP_TYPE_NONE) with tvSeznam shown. An index outside 0 to 3 only updates
     * actualMapType.
     */
    private void actualizeMapType(int position) {
        if (map == null) {
            return;
        }
        if (actualMapType == position) {
            return;
        }

        actualMapType = position;
        switch (actualMapType) {
            case 0:
                tvSeznam.setVisibility(View.VISIBLE);
                if ( seznamTileOverlay != null) {
                    seznamTileOverlay.remove();
                    seznamTileOverlay = null;
                }
                map.setMapType(GoogleMap.MAP_TYPE_NONE);
                SeznamCachedTileProvider seznamProvider = new SeznamCachedTileProvider(getString(R.string.url_Seznam_maps));
                seznamTileOverlay = map.addTileOverlay(new TileOverlayOptions().tileProvider(seznamProvider));
                break;
            case 1:
                tvSeznam.setVisibility(View.VISIBLE);
                if ( seznamTileOverlay != null) {
                    seznamTileOverlay.remove();
                    seznamTileOverlay = null;
                }
                map.setMapType(GoogleMap.MAP_TYPE_NONE);
                SeznamCachedTileProvider seznamWinterProvider = new SeznamCachedTileProvider(getString(R.string.url_Seznam_maps_winter));
                seznamTileOverlay = map.addTileOverlay(new TileOverlayOptions().tileProvider(seznamWinterProvider));
                break;
            case 2:
                tvSeznam.setVisibility(View.GONE);
                if ( seznamTileOverlay != null) {
                    seznamTileOverlay.remove();
                    seznamTileOverlay = null;
                }
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
            case 3:
                tvSeznam.setVisibility(View.GONE);
                if ( seznamTileOverlay != null) {
                    seznamTileOverlay.remove();
                    seznamTileOverlay = null;
                }
                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;
        }
        // The zoom cap follows the new layer.
        handleMaxZoom();
    }


    /**
     * The wait dialog is created only while the fragment is visible, and shown only while the
     * user-visible hint is set; setUserVisibleHint shows it later otherwise. The activity must be
     * a BaseActivity. Parsing runs in the GpxTask, and its result reaches GpxTaskResultListener.
     */
    private void setUpRoute() {
        Log.d(TAG, "setUpRoute");
        if (route != null && route.getGpx() != null) {
            if (isVisible()) {
                routeWaitDialog = ((BaseActivity) getActivity()).getWaitDialog("", "Připravuji trasu", null);
                if (visible) {
                    routeWaitDialog.show();
                }
            }
            GpxTask gpxTask = new GpxTask(new GpxTaskResultListener());
            gpxTask.execute(route.getGpx());
        }
    }

    /**
     * A POI with no type id gets the icon for id 0. Icons are scaled to 70% and anchored
     * bottom-centre, so the tip of the pin sits on the coordinate. markerMap is rebuilt from
     * scratch while markers keeps growing, which filterByTypes and resetToAll depend on to remove
     * old markers.
     */
    private void setUpPoints() {
        Log.d(TAG, "setUpPoints");
        if (map != null) {
            if (pois != null && !pois.isEmpty()) {
                markerMap = new HashMap<>();
                for (PoiDto poi : pois) {
                    int id = 0;
                    if (poi.getTypeId() != null) {
                        id = poi.getTypeId().intValue();
                    }
                    int resourceId = Utils.getPoiMapIcon(id);
                    Marker marker = map.addMarker(new MarkerOptions()
                            .position(new LatLng(poi.getLat(), poi.getLng()))
                            .title(poi.getName())
                            .icon(BitmapDescriptorFactory.fromBitmap(scale(resourceId)))
                            .anchor(0.5f,1));
                    markers.add(marker);
                    markerMap.put(marker.getId(), poi.getId());
                }
            }
        }
    }

    /**
     * The drawable must be a BitmapDrawable or the cast fails. Sizes are truncated; for example, a
     * 40x60 icon becomes 28x42. Filtering is off, so pixels are sampled without smoothing.
     */
    private Bitmap scale(int drawableId) {
        Bitmap sourceBitmap = ((BitmapDrawable) getResources().getDrawable(drawableId)).getBitmap();

        int nh = (int) ( sourceBitmap.getHeight() * (0.7) );
        int nw = (int) ( sourceBitmap.getWidth() * (0.7) );
        return Bitmap.createScaledBitmap(sourceBitmap, nw, nh, false);
    }

    /**
     * Returns null for a null or empty list, which also keeps Builder.build from failing when no
     * point was included. Otherwise returns the smallest bounds containing every point.
     */
    private LatLngBounds computeBounds(List<LatLng> list) {
        Log.d(TAG, "computeBounds");
        if (list == null || list.isEmpty()) {
            return null;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : list) {
            builder.include(latLng);
        }
        return builder.build();
    }

    /**
     * Clears doDrawRoute first and sets it again only when the draw has to wait. Nothing happens
     * until points exist, or after the camera has already been placed on the route.
     */
    private void drawRoute() {
        Log.d(TAG, "drawRoute");
        doDrawRoute = false;
        if (map != null) {
            if (routeLatLng != null && !routeLatLng.isEmpty()) {
                if (!locationSetToRoute) {
                    if (!isInNavigationMode) {
                        // Outside navigation mode, the one-shot location listener is removed so a
                        // first fix cannot pull the camera away from the route.
                        map.setOnMyLocationChangeListener(null);
                    }
                    map.stopAnimation();
                    PolylineOptions polylineOptions = new PolylineOptions().addAll(routeLatLng).color(Color.RED).zIndex(2);
                    map.addPolyline(polylineOptions);
                    LatLngBounds bounds = computeBounds(routeLatLng);

                    //pokud nebyla miniatura zaměřena a mapa je viditelná, tak ji zaměřit
                    if (supportMapFragment.isVisible() && supportMapFragment.getView().getMeasuredWidth() > 0) {
                        if (isInNavigationMode) {
                            moveToCurrent(map.getMyLocation());
                        } else {
                            if (lastCameraPosition != null) {
                                map.moveCamera(CameraUpdateFactory.newCameraPosition(lastCameraPosition));
                            } else {
                                map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, mapPadding));
                            }
                        }
                        locationSetToRoute = true;
                    } else {
                        doDrawRoute = true;
                    }
                }
            }
        }
    }

    /**
     * While the route is still parsing, the dialog is still held and is shown again. Otherwise the
     * route draw is attempted, which drawRoute ignores without a map or points.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d(TAG, "setUserVisibleHint: " + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        visible = isVisibleToUser;
        if (visible) {
            if (routeWaitDialog != null) {
                routeWaitDialog.show();
            } else {
                drawRoute();
            }
        }
    }

    /**
     * The dialog object is kept, not nulled, so setUserVisibleHint can show it again while parsing
     * continues.
     */
    @Override
    public void onPause() {
        if (routeWaitDialog != null) {
            routeWaitDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        if (routeWaitDialog != null) {
            routeWaitDialog.dismiss();
        }
        if (mPositionMarker != null) {
            mPositionMarker.remove();
            mPositionMarker = null;
        }
        // Dropping map makes the next onResume request it again through getMapAsync and rerun
        // setUpMap. isMap stays true, so initialisation is skipped. Its camera is kept for that
        // and for onSaveInstanceState.
        if (map != null) {
            // The camera is read before map is dropped below.
            lastCameraPosition = map.getCameraPosition();
        }
        map = null;
        //pro případ navratu - vynuluju priznak, ze byla nastavena poloha podle vykresleni trasy
        locationSetToRoute = false;
        visible = false;
        super.onStop();
    }

    /**
     * isMap is cleared so a new instance of the view initialises the maps library again, and the
     * dialog reference is released.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        if (routeWaitDialog != null) {
            routeWaitDialog.dismiss();
            routeWaitDialog = null;
        }
        map = null;
        //pro případ navratu - vynuluju priznak, ze byla nastavena poloha podle vykresleni trasy
        locationSetToRoute = false;
        visible = false;
        isMap = false;
        supportMapFragment = null;
        super.onDestroy();
    }

    /**
     * Only reveals an action_filter item already in the menu, and only when a route is shown;
     * nothing is inflated here.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem item = menu.findItem(R.id.action_filter);
        if (item != null && route != null) {
            item.setVisible(true);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_filter) {
            // Opening the filter needs loaded POIs, since the dialog choices come from
            // availablePoiTypes and filtering rewrites pois.
            if (progressLoaded) {
                filterUtils.showFilterDialog(getActivity(), this, availablePoiTypes);
            } else {
                Toast.makeText(getContext(), "Nejsou načtena všechna data potřebná k filtrování, zkuste to prosím za chvíli", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An empty selection means show everything. Otherwise a POI from originalPois is kept when its
     * type id is selected, or when its type id is 158 or above and -1 is selected. For example,
     * with selection [-1] a POI of type 160 stays and one of type 12 is dropped. All old markers
     * are removed before new ones are added.
     */
    @Override
    public void filterByTypes() {
        List<Long> selected = filterUtils.getSelectedIds();
        if (selected.size() < 1) {
            resetToAll();
            return;
        }
        pois.clear();
        for (Marker marker: markers) {
            marker.remove();
        }
        for (PoiDto poi: originalPois) {
            if (selected.contains(poi.getTypeId())) {
                pois.add(poi);
            } else if (poi.getTypeId() >= 158 && selected.contains(-1L)) {
                pois.add(poi);
            }
        }
        setUpPoints();
    }

    /**
     * Clears the filter selection, restores a fresh copy of the full list and redraws its markers.
     */
    @Override
    public void resetToAll() {
        for (Marker marker: markers) {
            marker.remove();
        }
        filterUtils.setAllFalse();
        pois = new LinkedList<>(originalPois);
        setUpPoints();
    }

    /**
     * Receives the GpxTask outcome. On success the result must be a List of LatLng and is drawn.
     * On a crash only the dialog is closed, so routeLatLng stays null and the navigation-off
     * camera fit falls back to the POI bounds.
     */
    class GpxTaskResultListener implements OnResultListener {

        @Override
        public void onResultAvailable(Object result) {
            Log.d(TAG, "GpxTaskResultListener - onResultAvailable");
            if (routeWaitDialog != null) {
                routeWaitDialog.dismiss();
                routeWaitDialog = null;
            }
            routeLatLng = (List<LatLng>) result;
            drawRoute();
        }

        @Override
        public void onResultCrash(Result result) {
            Log.d(TAG, "GpxTaskResultListener - onResultCrash");
            if (routeWaitDialog != null) {
                routeWaitDialog.dismiss();
                routeWaitDialog = null;
            }
        }
    }

    public void navigationModeClick(View v) {
        handleNavigationMode(v, true);
    }

    /**
     * Toggles the mode. Turning it on snaps to the current fix, follows every later fix, keeps the
     * screen on through v and shows the red icon. Turning it off stops following and restores the
     * plain icon. When the user turned it off, it fits the route bounds, or the POI bounds if
     * there is no route. Does nothing without a map.
     */
    private void handleNavigationMode(View v, boolean fromUser) {
        if (map == null) {
            return;
        }
        if (!isInNavigationMode) {
            moveToCurrent(map.getMyLocation());
            map.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                @Override
                public void onMyLocationChange(Location location) {
                    moveToCurrent(location);
                }
            });
            v.setKeepScreenOn(true);
            isInNavigationMode = true;
            btnNavigate.setImageResource(R.drawable.ic_waypoint_map_filled_red);
            if (fromUser) {
                Toast.makeText(getActivity(), "Navigační mód byl zapnut.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "Nacházíte se v navigačním módu. Pro jeho opuštění klikněte na ikonu v levé horní části mapy.", Toast.LENGTH_LONG).show();
            }
        } else {
            map.setOnMyLocationChangeListener(null);
            v.setKeepScreenOn(false);
            if (mPositionMarker != null) {
                mPositionMarker.remove();
                mPositionMarker = null;
            }
            isInNavigationMode = false;
            btnNavigate.setImageResource(R.drawable.ic_waypoint_map_filled);
            if (fromUser) {
                LatLngBounds bounds = computeBounds(routeLatLng);
                if (bounds == null) {
                    bounds = computeBounds(poiLatLng);
                }
                if (bounds != null) {
                    // Fitting with padding needs a laid-out map; on this user-triggered path the
                    // map is on screen.
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, mapPadding));
                }
                Toast.makeText(getActivity(), "Navigační mód byl vypnut.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //------- Spinner listeners

    private class OnTypeSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Spinner positions map directly onto actualizeMapType indexes.
            actualizeMapType(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Replaces both the shown and the full lists and recollects the type ids. Every POI needs a
     * type id here, because it is unboxed, while setUpPoints tolerates a missing one.
     */
    @Override
    public void poisDidLoad(List<? extends PoiDto> pois) {
        this.pois = new ArrayList<>();
        availablePoiTypes.clear();
        for (PoiDto poi: pois) {
            this.pois.add(poi);
            availablePoiTypes.add(poi.getTypeId().intValue());
        }
        originalPois = new LinkedList<>(this.pois);
        // setUpPoints also needs a map. When none exists yet, setUpMap adds these markers once the
        // map is ready.
        if (getActivity() != null) {
            setUpPoints();
        }
        progressLoaded = true;
        // The view may not exist yet; onCreateView then reads progressLoaded to hide the overlay.
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Seznam layers are capped at zoom 18 and Google layers at 20. Any other index leaves the cap
     * unchanged. map must be non-null.
     */
    private void handleMaxZoom() {
        switch (actualMapType) {
            case 0: //Seznam mapy
                map.setMaxZoomPreference(18f);
                break;
            case 1: //winter
                map.setMaxZoomPreference(18f);
                break;
            case 2:
                map.setMaxZoomPreference(20f);
                break;
            case 3:
                map.setMaxZoomPreference(20f);
                break;
        }
    }
}
