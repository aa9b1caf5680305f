/*
 * Shows a list of POIs as markers and an optional GPX route as a red polyline on a Google map. The
 * base layer is a tile overlay or a Google map type, chosen in a spinner. There is also a
 * navigation mode that follows the device location, and a type filter over the markers. setup
 * reads the data in onCreate, onActivityCreated adds a child SupportMapFragment, and onResume asks
 * it for the map through getMapAsync. onMapReady then runs setUpMap, which places the camera, adds
 * the overlay and markers, and starts a GpxTask whose listener stores the route points and calls
 * drawRoute. The map field is null before onMapReady and again after onStop, and
 * lastCameraPosition carries the camera across that gap and across saved state.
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
import cz.tallaria.turistavmobilu.dto.PoiDto;
import cz.tallaria.turistavmobilu.dto.RouteDto;
import cz.tallaria.turistavmobilu.filtering.FilterableInterface;
import cz.tallaria.turistavmobilu.filtering.PoiFilterUtils;
import cz.tallaria.turistavmobilu.filtering.PoiType;
import cz.tallaria.turistavmobilu.maps.SeznamCachedTileProvider;
import cz.tallaria.turistavmobilu.network.TuristaItemType;
import cz.tallaria.turistavmobilu.task.GpxTask;
import cz.tallaria.turistavmobilu.task.OnResultListener;
import cz.tallaria.turistavmobilu.tool.Result;
import cz.tallaria.turistavmobilu.tool.SizeTool;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Google Maps used 
 */
public class MapFragment extends Fragment implements FilterableInterface {

    private static final String TAG = "MapFragment";

    /**
     * Default zoom for the first camera placement; also the zoom used when centering on computed
     * bounds in setUpMap.
     */
    public static final float MAP_INIT_ZOOM = 16;
    /**
     * Fallback camera center used by setUpMap when there are no POI bounds and no current
     * location.
     */
    public static final LatLng MAP_INIT_POSITION = new LatLng(50.212, 15.832);
    /**
     * Padding in dp; onActivityCreated converts it to pixels into mapPadding, which is used when
     * fitting the camera to bounds.
     */
    public static final int MAP_PADDING = 32;

    /**
     * Spinner labels; the index of each label is the case handled by actualizeMapType and
     * handleMaxZoom: 0 and 1 use tile overlays, 2 the normal Google map, 3 the hybrid one.
     */
    public static final String[] typesList = {"Turistická", "Zimní", "Klasická", "Satelitní"};

    SupportMapFragment supportMapFragment;
    /**
     * Null until the getMapAsync callback delivers it, and set back to null in onStop and
     * onDestroy, so every use after a lifecycle change must check it.
     */
    GoogleMap map;
    /**
     * Camera to restore: taken in onStop and onSaveInstanceState, read back in
     * restoreLastPosition, and preferred over computed bounds by setUpMap and drawRoute.
     */
    private CameraPosition lastCameraPosition = null;

    private Dialog routeWaitDialog;
    int mapPadding = MAP_PADDING;

    RouteDto route;
    /**
     * POIs currently drawn; filterByTypes clears and refills this list, and resetToAll replaces
     * it.
     */
    List<PoiDto> pois;
    /**
     * Unfiltered snapshot that every filter pass starts from.
     */
    List<PoiDto> originalPois;
    boolean isPoiDetail = false;
    /**
     * Route points delivered by GpxTask; null until its result arrives.
     */
    List<LatLng> routeLatLng;
    /**
     * Built once in setup from the unfiltered POIs, so camera bounds ignore the active filter.
     */
    List<LatLng> poiLatLng;
    Spinner spType;
    TextView tvSeznam;
    ImageButton btnNavigate;
    Marker mPositionMarker;

    /**
     * Index of the base layer currently applied; setUpMap resets it to 0 because a fresh map
     * starts with the overlay of type 0.
     */
    int actualMapType = 0;
    /**
     * Current tile overlay, or null while a Google map type (index 2 or 3) is shown.
     */
    TileOverlay seznamTileOverlay = null;
    /**
     * Reset in onResume; a first location fix within one second of it jumps the camera, and a
     * later fix animates it.
     */
    long startTime = System.currentTimeMillis();
    /**
     * Marker id to POI id, used by the info-window click to open the POI detail.
     */
    Map<String, Long> markerMap = new HashMap<>();

    /**
     * Becomes true once MapsInitializer succeeds; setUpMapIfNeeded does nothing while it is false.
     */
    private boolean isMap = false;
    /**
     * Set once drawRoute has placed the camera on the route; it stops later drawRoute calls and
     * the first-fix listener from moving the camera again until onStop clears it.
     */
    private boolean locationSetToRoute = false;
    private boolean isInNavigationMode;
    /**
     * Mirrors the last setUserVisibleHint value; decides whether the route wait dialog is shown at
     * once.
     */
    private boolean visible = false;
    /**
     * Set when drawRoute could not place the camera because the map view was not measured yet;
     * onResume retries in that case.
     */
    private boolean doDrawRoute = false;
    /**
     * Every marker added by setUpPoints, so a filter change can remove the old ones.
     */
    private List<Marker> markers = new LinkedList<>();
    /**
     * Type ids present among the POIs, offered as choices by the filter dialog.
     */
    private Set<Integer> availablePoiTypes = new HashSet<>();
    private PoiFilterUtils poiFilterUtils = new PoiFilterUtils();

    /**
     * Forwards the spinner index to actualizeMapType, which ignores it while the map is null or
     * when the index is already applied.
     */
    private class OnTypeSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            actualizeMapType(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    /**
     * With no arguments, setup takes the POIs only from DetailViewModel, and there is no route.
     */
    public static MapFragment getInstance() {
        return new MapFragment();
    }

    /**
     * Copies the POIs into a new LinkedList so the bundle holds a Serializable list; a null
     * argument leaves its key out, and setup then falls back to the view model for POIs.
     */
    public static MapFragment getInstance(List<PoiDto> pois, RouteDto route) {
        Log.d(TAG, "getInstance");
        Bundle args = new Bundle();

        if (pois != null) {
            List<PoiDto> poiList = new LinkedList<>();
            poiList.addAll(pois);
            args.putSerializable("pois", (Serializable)poiList);
        }
        if (route != null) {
            args.putSerializable("route", route);
        }

        MapFragment frag = new MapFragment();
        frag.setArguments(args);
        return frag;
    }

    /**
     * Does nothing without an attached activity; otherwise it decides the fragment's data and
     * derives the type set, the unfiltered copy and the POI coordinates from it.
     */
    private void setup() {
        if (getActivity() == null) {
            return;
        }
        // get data from DetailViewModel
        DetailViewModel detailViewModel = ViewModelProviders.of(getActivity()).get(DetailViewModel.class);
        isPoiDetail = detailViewModel.getType() == TuristaItemType.POI;
        this.pois = detailViewModel.getPois();
        // POIs and a route handed to getInstance win over the view model's.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("pois")) {
                this.pois = (List<PoiDto>) args.getSerializable("pois");
            }
            // The route comes only from arguments; getSerializable returns null when the key is
            // absent, so route is then null.
            this.route = (RouteDto) args.getSerializable("route");
        }
        for (PoiDto poiDto: pois) {
            // Collects each distinct type id for the filter dialog; a duplicate type is stored
            // once by the set.
            availablePoiTypes.add(poiDto.getTypeId().intValue());
        }

        // A separate list is needed because filterByTypes clears pois before refilling it from
        // this copy.
        originalPois = new LinkedList<>(pois);
        if (pois != null) {
            poiLatLng = new LinkedList<>();
            for (PoiDto poi: pois) {
                poiLatLng.add(new LatLng(poi.getLat(), poi.getLng()));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // setup must run before the options menu is built, since onCreateOptionsMenu checks route.
        setup();

        setHasOptionsMenu(true);

        restoreLastPosition(savedInstanceState);
    }

    /**
     * Accepts a saved camera only when the "last" flag is set and all five values differ from
     * their defaults (-1 or -9999); if any value is missing, lastCameraPosition stays null.
     */
    private void restoreLastPosition(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getBoolean("last")) {
            double latitude = savedInstanceState.getDouble("lastLat", -1);
            double longitude = savedInstanceState.getDouble("lastLng", -1);
            float zoom = savedInstanceState.getFloat("lastZoom", -9999);
            float bearing = savedInstanceState.getFloat("lastBearing", -9999);
            float tilt = savedInstanceState.getFloat("lastTilt", -9999);
            if (latitude != -1 && longitude != -1 && zoom != -9999 && bearing != -9999 && tilt != -9999) {
                LatLng target = new LatLng(latitude, longitude);
                lastCameraPosition = new CameraPosition(target, zoom, tilt, bearing);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Without a map (newer Android saves after onStop) the position kept by onStop is saved.
        if (map != null) {
            lastCameraPosition = map.getCameraPosition();
        }
        // The keys written here are the ones restoreLastPosition reads back.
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
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");

        super.onActivityCreated(savedInstanceState);

        FragmentManager childFragmentManager = getChildFragmentManager();
        supportMapFragment = (SupportMapFragment) childFragmentManager.findFragmentById(R.id.map);
        supportMapFragment = SupportMapFragment.newInstance();
        childFragmentManager.beginTransaction().replace(R.id.map, supportMapFragment).commit();

        // Converts MAP_PADDING from dp to pixels for the current screen.
        mapPadding = SizeTool.dpToPx(getActivity(), MAP_PADDING);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView");
        // Builds the spinner, the overlay label and the navigation button; the map itself is added
        // as a child fragment in onActivityCreated.
        View view = inflater.inflate(R.layout.fragment_map, container, false);

        // progress
        ProgressBar progress = view.findViewById(R.id.progressBar);
        // SRC_IN tints the indeterminate progress drawable white while keeping its shape.
        progress.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);

        spType = view.findViewById(R.id.spType);
        tvSeznam = view.findViewById(R.id.tvSeznam);

        // btnNavigate
        btnNavigate = view.findViewById(R.id.btnNavigationMode);
        btnNavigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationModeClick(v);
            }
        });

        // The adapter position equals the map type index, so selecting a label applies it
        // directly.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, typesList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spType.setAdapter(adapter);

        spType.setOnItemSelectedListener(new OnTypeSelectedListener());

        return view;
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");

        super.onResume();

        // Restarting the clock lets a location fix arriving soon after resume jump the camera
        // instead of animating it.
        startTime = System.currentTimeMillis();

        // try init - load a check version
        if (!isMap && map == null) {
            // Initialization is tried only while there is neither a successful init nor a map; on
            // success isMap stays true until onDestroy.
            try {
                MapsInitializer.initialize(getActivity());
                isMap = true;

            } catch (Exception e) {
                isMap = false;

                // After a failed initialization, Play services availability is checked, and the
                // error dialog is shown when one is returned.
                int mapResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
                if (mapResult != ConnectionResult.SUCCESS) {
                    Dialog dialog = GooglePlayServicesUtil.getErrorDialog(mapResult, getActivity(), 0);
                    if (dialog != null)
                        dialog.show();
                }
            }
        }

        // Requests the map again after onStop has set it to null; the callback then rebuilds
        // everything through setUpMap.
        setUpMapIfNeeded();

        // Retries a route placement that drawRoute deferred, once the map is already available.
        if (isMap && map != null) {
            if (doDrawRoute) {
                drawRoute();
            }
        }
    }

    /**
     * Centers the camera at zoom 18 on the given location, adding its bearing when it has one;
     * moveCamera jumps without animation. A null location (no fix yet) or a missing map is
     * ignored.
     */
    private void moveToCurrent(Location location) {
        if (location == null || map == null) {
            return;
        }

        if (mPositionMarker != null) {
            mPositionMarker.remove();
            mPositionMarker = null;
        }
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        LatLng currentPosition = new LatLng(latitude, longitude);

        CameraPosition pos;
        if (location.hasBearing()) {
            pos = new CameraPosition.Builder().target(currentPosition).zoom(18).bearing(location.getBearing()).build();
        } else {
            pos = new CameraPosition.Builder().target(currentPosition).zoom(18).build();
        }
        map.moveCamera(CameraUpdateFactory.newCameraPosition(pos));
    }

    /**
     * Returns a copy of the arrow image of the same size, rotated about its center; erasing the
     * copy to transparent first leaves only the rotated drawing, and parts rotated beyond the
     * square are clipped.
     */
    public Bitmap rotateDrawable(float degrees) {
        Bitmap b = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.arrow);
        Bitmap img = b.copy(Bitmap.Config.ARGB_8888, true);
        img.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(img);
        Matrix m = new Matrix();
        m.setRotate(degrees, canvas.getWidth() / 2, canvas.getHeight() / 2);
        canvas.drawBitmap(b, m, null);
        return img;
    }

    /**
     * Moves and turns the marker linearly from its current state to the location over 500 ms, one
     * step per 16 ms on this thread's Handler; for example, at 250 ms t is 0.5, so the position is
     * midway and a rotation from 0 to 90 shows 45.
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
                // Clamping to 1 makes the last step land exactly on the target, and t < 1 then
                // ends the loop.
                float t = interpolator.getInterpolation(Math.min(1f, (float) elapsed / duration));

                double lng = t * location.getLongitude() + (1 - t) * startLatLng.longitude;
                double lat = t * location.getLatitude() + (1 - t) * startLatLng.latitude;
                float rotation = (float) (t * location.getBearing() + (1 - t) * startRotation);

                LatLng pos = new LatLng(lat, lng);
                marker.setPosition(pos);
                marker.setRotation(rotation);

                if (t < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                }
            }
        });

    }

    /**
     * Po získání mapFragmentu by mělo být voláno.
     */
    private void setUpMapIfNeeded() {
        // Requests the map only once isMap is true and no map is held; the callback stores it,
        // sets the zoom cap for the current type and runs setUpMap. supportMapFragment must
        // already exist from onActivityCreated.
        Log.d(TAG, "setUpMapIfNeeded");
        // Do a null check to confirm that we have not already instantiated the map.
        if (isMap && map == null) {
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

    /**
     * Vychozi nastaveni.
     */
    private void setUpMap() {
        // Rebuilds the whole map state each time a map is delivered, which also happens after
        // every onStop and resume.
        Log.d(TAG, "setUpMap");
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setCompassEnabled(true);

        String[] perms = { Manifest.permission.ACCESS_FINE_LOCATION };
        // Without fine location permission, the my-location layer and the initial camera placement
        // are skipped; markers, overlay and route are still set up.
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            map.setMyLocationEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(true);

            // In navigation mode the camera follows the location instead, so no initial placement
            // is done.
            if (!isInNavigationMode) {
                LatLngBounds bounds = null;
                // POI bounds are used only when there is no GPX route; with a route, drawRoute
                // places the camera later.
                if (route == null || route.getGpx() == null) {
                    bounds = computeBounds(poiLatLng);
                }

                if (bounds == null) {
                    // bud pozice nebo moje
                    Location ml = map.getMyLocation();
                    // getMyLocation can return null before the first fix.
                    if (ml != null && ml.getLatitude() != -1) {
                        LatLng pos = new LatLng(ml.getLatitude(), ml.getLongitude());
                        bounds = new LatLngBounds(pos, pos);
                    } else {
                        // Without POIs or a fix, the fallback center is used now, and the first
                        // fix recenters the camera unless a route has already taken it; the
                        // listener removes itself after that first call in both branches.
                        bounds = new LatLngBounds(MAP_INIT_POSITION, MAP_INIT_POSITION);

                        map.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                            @Override
                            public void onMyLocationChange(Location args) {

                                // only pokud nebyla nastavena jiz trasa
                                if (!locationSetToRoute && (route == null || route.getGpx() == null)) {

                                    CameraPosition pos;
                                    if (lastCameraPosition != null) {
                                        pos = lastCameraPosition;
                                    } else {
                                        LatLng currentPosition = new LatLng(args.getLatitude(), args.getLongitude());
                                        pos = new CameraPosition.Builder().target(currentPosition).zoom(MAP_INIT_ZOOM).build();
                                    }

                                    // Within one second of onResume the camera jumps; later it
                                    // animates so the change is visible.
                                    if (System.currentTimeMillis() < startTime + 1000) {
                                        map.moveCamera(CameraUpdateFactory.newCameraPosition(pos));
                                    } else {
                                        map.animateCamera(CameraUpdateFactory.newCameraPosition(pos));
                                    }
                                    map.setOnMyLocationChangeListener(null);
                                } else {
                                    // jinak us listener, nepotrebujeme.
                                    map.setOnMyLocationChangeListener(null);
                                }
                            }
                        });
                    }
                }

                // A stored camera wins; otherwise the bounds center is shown at zoom 16 whatever
                // the spread of the points, for example one point or a whole region alike.
                if (lastCameraPosition != null) {
                    map.moveCamera(CameraUpdateFactory.newCameraPosition(lastCameraPosition));
                } else {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), MAP_INIT_ZOOM));
                }

            }
        }

        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // A POI detail screen does not open another detail from its own marker; markers
                // not in markerMap are ignored.
                if (!isPoiDetail) {
                    Long poiId = markerMap.get(marker.getId());
                    if (poiId != null) {
                        Intent it = DetailActivity2.getIntent(getActivity(), TuristaItemType.POI, poiId);
                        startActivity(it);
                    }
                }
            }
        });

        // Removes markers, polylines and overlays from a previous setup before everything is added
        // again.
        map.clear();

        SeznamCachedTileProvider sp = new SeznamCachedTileProvider(getString(R.string.url_Seznam_maps));
        seznamTileOverlay = map.addTileOverlay(new TileOverlayOptions().tileProvider(sp));
        // NONE hides the Google base map so only the overlay tiles are drawn.
        map.setMapType(GoogleMap.MAP_TYPE_NONE);
        // That is type 0; the type the spinner shows (kept across onStop or restored) is drawn.
        actualMapType = 0;
        // Applies the spinner's selection; for index 0 this returns early because the overlay
        // above already matches.
        actualizeMapType(spType.getSelectedItemPosition());

        // Markers first, then the route, whose points arrive asynchronously from GpxTask.
        setUpPoints();

        setUpRoute();

        // force toggle navigation mode
        isInNavigationMode = !isInNavigationMode;
        handleNavigationMode(btnNavigate, false);
    }

    /**
     * Changes the base layer only when the map exists and the index differs; for example, 0 to 2
     * removes the overlay, hides the tvSeznam label, shows the normal map and raises the zoom cap
     * to 20. While the map is null, actualMapType is left unchanged, so setUpMap applies the
     * selection later.
     */
    private void actualizeMapType(int position) {
        if (map == null) return;
        if (actualMapType == position) return;
        actualMapType = position;
        switch (actualMapType) {
            case 0:     // turisticka
                tvSeznam.setVisibility(View.VISIBLE);
                if (seznamTileOverlay != null) {
                    seznamTileOverlay.remove();
                    seznamTileOverlay = null;
                }
                map.setMapType(GoogleMap.MAP_TYPE_NONE);
                SeznamCachedTileProvider sp = new SeznamCachedTileProvider(getString(R.string.url_Seznam_maps));
                seznamTileOverlay = map.addTileOverlay(new TileOverlayOptions().tileProvider(sp));
                break;

            case 1:     // zimni
                tvSeznam.setVisibility(View.VISIBLE);
                if (seznamTileOverlay != null) {
                    seznamTileOverlay.remove();
                    seznamTileOverlay = null;
                }
                map.setMapType(GoogleMap.MAP_TYPE_NONE);
                SeznamCachedTileProvider spw = new SeznamCachedTileProvider(getString(R.string.url_Seznam_maps_winter));
                seznamTileOverlay = map.addTileOverlay(new TileOverlayOptions().tileProvider(spw));
                break;

            case 2:     // klasicka
                tvSeznam.setVisibility(View.GONE);
                if (seznamTileOverlay != null) {
                    seznamTileOverlay.remove();
                    seznamTileOverlay = null;
                }
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;

            case 3:     // satelitni
                tvSeznam.setVisibility(View.GONE);
                if (seznamTileOverlay != null) {
                    seznamTileOverlay.remove();
                    seznamTileOverlay = null;
                }
                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;
        }
        // Every switch is followed by the zoom cap that fits the new type.
        handleMaxZoom();
    }

    /**
     * Spusti nacteni trasy z GPX, po dokonceni se trasa vykresli.
     */
    private void setUpRoute() {
        // Does nothing without GPX data. The wait dialog is created only while the fragment is
        // visible and shown only when the user-visible hint is set; setUserVisibleHint can show it
        // later.
        Log.d(TAG, "setUpRoute");
        if (route != null && route.getGpx() != null) {
            if (isVisible()) {
                routeWaitDialog = ((BaseActivity)getActivity()).getWaitDialog("", "Připravuji trasu", null);
                if (visible) {
                    routeWaitDialog.show();
                }
            }

            // The GPX is parsed again each time setUpMap runs, and the result goes to
            // GpxTaskResultListener.
            GpxTask gt = new GpxTask(new GpxTaskResultListener());
            gt.execute(route.getGpx());
        }
    }

    /**
     * Adds one marker per POI and starts a new id map, so ids from removed markers are dropped;
     * the anchor 0.5, 1.0 puts the bottom center of the icon on the coordinate.
     */
    private void setUpPoints() {
        Log.d(TAG, "setUpPoints");
        if (pois != null && !pois.isEmpty()) {
            markerMap = new HashMap<>();
            for (PoiDto poi: pois) {
                // A POI without a type id gets the icon for type 0.
                int icon = poi.getTypeId() == null ? 0: poi.getTypeId().intValue();
                int image = Utils.getPoiMapIcon(icon);
                Marker m = map.addMarker(new MarkerOptions().position(new LatLng(poi.getLat(), poi.getLng())).title(poi.getName()).
                        icon(BitmapDescriptorFactory.fromBitmap(scale(image))).
                        anchor(0.5f, 1.0f));
                markers.add(m);
                markerMap.put(m.getId(), poi.getId());
            }
        }
    }
    /**
     * Shrinks the icon to 70 percent; the casts truncate, so a 45 by 64 pixel image becomes 31 by
     * 44. The resource must be a bitmap drawable for the cast to work.
     */
    private Bitmap scale(int resId) {
        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(resId)).getBitmap();
        double scale = 0.7;
        return Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * scale), (int)(bitmap.getHeight() * scale), false);
    }

    /**
     * Returns null for a null or empty list; a single point gives bounds of zero size whose center
     * is that point.
     */
    private LatLngBounds computeBounds(List<LatLng> points) {
        Log.d(TAG, "computeBounds");
        if (points == null || points.isEmpty()) {
            return null;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng p: points) {
            builder.include(p);
        }
        return builder.build();
    }

    /**
     * Clears the retry flag first, so only a failed measurement below sets it again; it returns
     * early until the map and route points exist, and after the route has been placed once.
     */
    private void drawRoute() {
        Log.d(TAG, "drawRoute");
        doDrawRoute = false;
        if (map == null || routeLatLng == null || routeLatLng.isEmpty() || locationSetToRoute) {
            return;
        }

        if (!isInNavigationMode) {
            // Outside navigation mode, the first-fix listener must not move the camera away from
            // the route.
            map.setOnMyLocationChangeListener(null);
        }

        // Cancels a running camera animation so the following move is not overridden.
        map.stopAnimation();

        // draw route
        PolylineOptions lineOptions = new PolylineOptions()
                .addAll(routeLatLng)
                .color(Color.RED)
                .zIndex(2);
        map.addPolyline(lineOptions);

        LatLngBounds bounds = computeBounds(routeLatLng);

        // camera can only be moved once the map view has been measured; otherwise retry later
        if (supportMapFragment.isVisible() && supportMapFragment.getView().getMeasuredWidth() > 0) {
            // In navigation mode the camera follows the current location; otherwise a stored
            // camera wins over fitting the whole route with padding.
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

    @Override
    public void onPause() {
        // The dialog is only dismissed here; it stays referenced until the GPX result or onDestroy
        // clears it.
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
        // Dropping the map here makes onResume request it again through getMapAsync, which reruns
        // setUpMap and rebuilds markers, overlay and route; its camera is kept for that and for
        // onSaveInstanceState.
        if (map != null) {
            lastCameraPosition = map.getCameraPosition();
        }
        map = null;
        locationSetToRoute = false;
        visible = false;
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        if (routeWaitDialog != null) {
            routeWaitDialog.dismiss();
            routeWaitDialog = null;
        }

        map = null;
        locationSetToRoute = false;
        visible = false;
        isMap = false;
        supportMapFragment = null;
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The filter item comes from a menu inflated elsewhere; it is shown only when a route is
        // present and left as it is when the item is missing.
        MenuItem itemFilter = menu.findItem(R.id.action_filter);
        if (itemFilter != null && route != null) {
            itemFilter.setVisible(true);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_filter:
                // The dialog gets this fragment as its FilterableInterface, so its result comes
                // back through filterByTypes or resetToAll.
                poiFilterUtils.showFilterDialog(getActivity(), this, availablePoiTypes);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void filterByTypes() {
        List<Long> selectedIds = poiFilterUtils.getSelectedIds();
        if (selectedIds.size() < 1) {
            resetToAll();
            return;
        }
        pois.clear();
        for (Marker marker: markers) {
            marker.remove();
        }
        for (PoiDto poi: originalPois) {
            if (selectedIds.contains(poi.getTypeId())) {
                pois.add(poi);
            } else {
                if (poi.getTypeId() >= PoiType.POI_TYPES_COUNT && selectedIds.contains(-1L)) {
                    pois.add(poi);
                }
            }
        }
        setUpPoints();
    }

    @Override
    public void resetToAll() {
        for (Marker marker: markers) {
            marker.remove();
        }
        poiFilterUtils.setAllFalse();
        pois = new LinkedList<>(originalPois);
        setUpPoints();
    }

    public void navigationModeClick(View view) {
        handleNavigationMode(view, true);
    }

    /**
     * Turning the mode on centers on the current fix, follows later fixes, keeps the screen on and
     * switches the icon. Turning it off stops following and, only for a user tap, fits the camera
     * to the route or else the POIs.
     */
    private void handleNavigationMode(View view, boolean displayToast) {
        // Without a ready map (before getMapAsync answers or after onStop) a tap does nothing.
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

            view.setKeepScreenOn(true);
            isInNavigationMode = true;
            btnNavigate.setImageResource(R.drawable.ic_waypoint_map_filled_red);
            if (displayToast) {
                Toast.makeText(getActivity(), "Navigační mód byl zapnut.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "Nacházíte se v navigačním módu. Pro jeho opuštění klikněte na ikonu v levé horní části mapy.", Toast.LENGTH_LONG).show();
            }
        } else {
            LatLngBounds bounds;

            map.setOnMyLocationChangeListener(null);

            view.setKeepScreenOn(false);
            if (mPositionMarker != null) {
                mPositionMarker.remove();
                mPositionMarker = null;
            }
            isInNavigationMode = false;
            btnNavigate.setImageResource(R.drawable.ic_waypoint_map_filled);
            if (displayToast) {
                bounds = computeBounds(routeLatLng);
                if (bounds == null) {
                    bounds = computeBounds(poiLatLng);
                }
                if (bounds != null) {
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, mapPadding));
                }
                Toast.makeText(getActivity(), "Navigační mód byl vypnut.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void handleMaxZoom() {
        // Overlay types 0 and 1 cap the zoom at 18, Google types 2 and 3 at 20; it needs a
        // non-null map.
        switch (actualMapType) {
            case 0:
                map.setMaxZoomPreference(18);
                break;
            case 1:
                map.setMaxZoomPreference(18);
                break;
            case 2:
                map.setMaxZoomPreference(20);
                break;
            case 3:
                map.setMaxZoomPreference(20);
                break;
        }
    }

    /**
     * Delivers GpxTask output to the fragment. Both outcomes dismiss and drop the wait dialog so
     * setUserVisibleHint cannot show it again.
     */
    class GpxTaskResultListener implements OnResultListener {

        @Override
        public void onResultAvailable(Object result) {
            Log.d(TAG, "GpxTaskResultListener - onResultAvailable");
            if (routeWaitDialog != null) {
                routeWaitDialog.dismiss();
                routeWaitDialog = null;
            }
            // The result is taken as the list of route points, and drawRoute then draws it and
            // places the camera if the map is ready.
            routeLatLng = (List<LatLng>)result;
            drawRoute();
        }

        @Override
        public void onResultCrash(Result crashResult) {
            // On failure no points are stored, so drawRoute keeps returning early and no route is
            // drawn.
            Log.d(TAG, "GpxTaskResultListener - onResultCrash");
            if (routeWaitDialog != null) {
                routeWaitDialog.dismiss();
                routeWaitDialog = null;
            }
        }

    }

}
