/*
 * Gives one map API over either a Google Maps GoogleMap or an osmdroid MapView; each constructor
 * sets only one of them, and most methods branch on whether gMap is null. Every marker and
 * polyline added is also kept in a list, so getMyMapState can snapshot them with the camera and
 * loadMyMapState can replay them. Camera centre and zoom go to private SharedPreferences in
 * onPause and are read back at construction. setOnMyLocationChangeListener sets up fused location
 * updates, and onPause and onResume stop and restart them. Google events reach the listener fields
 * through adapters installed by the setters, while osmdroid events read those fields when they
 * fire.
 */
package ru.obmeto.mocklocations.provider;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Looper;
import android.os.StrictMode;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IMapController;
import org.osmdroid.bonuspack.routing.OSRMRoadManager;
import org.osmdroid.bonuspack.routing.Road;
import org.osmdroid.bonuspack.routing.RoadManager;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

import ru.obmeto.mocklocations.R;
import ru.obmeto.mocklocations.core2016.L;

public class UniverseMap {
    /**
     * Preference file and keys for the saved camera; latitude, longitude and zoom are each stored
     * as floats.
     */
    private static final String MAP_PREFERENCES = "universe_map_pref";
    private static final String LATITUDE_PREF = "latitude";
    private static final String LONGITUDE_PREF = "longitude";
    private static final String ZOOM_PREF = "zoom";

    /**
     * Latest fix from the fused location callback; it stays null until
     * setOnMyLocationChangeListener has received its first update.
     */
    private Location myLocation = null;
    /**
     * Set only in osmdroid mode by setOnMarkerDragListener, and read when a marker is created, so
     * only markers added after that call get a drag listener.
     */
    private boolean needMarkerDragListener = false;
    /**
     * The default is a no-op, so the osmdroid events overlay from the constructor can call it
     * before any setter has run.
     */
    public UniverseMap.OnMapClickListener onMapClickListener = new UniverseMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {

        }
    };
    public UniverseMap.OnMapLongClickListener onMapLongClickListener = new UniverseMap.OnMapLongClickListener() {
        @Override
        public void onMapLongClick(LatLng latLng) {

        }
    };

    /**
     * These three have no default and are read only by wrappers that their setters install, so
     * they are assigned before they can be called.
     */
    OnCameraChangeListener onCameraChangeListener;
    OnMarkerDragListener onMarkerDragListener;
    OnMyLocationChangeListener onMyLocationChangeListener;

    /**
     * Reused by the osmdroid branch of getCameraPosition, so each call there overwrites and
     * returns this same instance.
     */
    MyCameraPosition myCameraPosition = new MyCameraPosition();
    MapView oMap;
    GoogleMap gMap;
    Context ct;
    private SharedPreferences mSettings;
    /**
     * Record of every marker and polyline added since the last clear, in the order added;
     * getMyMapState hands out these same lists.
     */
    ArrayList<MyMarkerOptions> markersArray = new ArrayList<>();
    ArrayList<MyPolylineOptions> polylinesArray = new ArrayList<>();

    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;
    /**
     * Created on the first setMyLocationEnabled call in osmdroid mode and kept for later calls.
     */
    private MyLocationNewOverlay mLocationOverlay;

    /**
     * Google mode: only the fused client, the preferences and the saved camera are set up here;
     * the map listeners are installed by the setters.
     */
    public UniverseMap(GoogleMap gMap, Context ct) {
        this.ct = ct;
        this.gMap = gMap;
        this.mFusedLocationClient = LocationServices.getFusedLocationProviderClient(ct);
        mSettings = this.ct.getSharedPreferences(MAP_PREFERENCES, Context.MODE_PRIVATE);
        loadPosition();
    }

    /**
     * osmdroid mode uses MAPNIK tiles, hides the zoom buttons, enables multitouch and rotation,
     * and caps zoom between 2 and 23 before the events overlay is added.
     */
    public UniverseMap(MapView oMap, Context ct) {
        this.ct = ct;
        this.oMap = oMap;
        this.mFusedLocationClient = LocationServices.getFusedLocationProviderClient(ct);
        mSettings = this.ct.getSharedPreferences(MAP_PREFERENCES, Context.MODE_PRIVATE);
        this.oMap.setTileSource(TileSourceFactory.MAPNIK);

        this.oMap.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);
        this.oMap.setMultiTouchControls(true);
        this.oMap.setTilesScaledToDpi(true);

        RotationGestureOverlay mRotationGestureOverlay = new RotationGestureOverlay(this.ct, this.oMap);
        mRotationGestureOverlay.setEnabled(true);
        this.oMap.setMultiTouchControls(true);
        this.oMap.getOverlays().add(mRotationGestureOverlay);

        this.oMap.setMinZoomLevel(2.0);
        this.oMap.setMaxZoomLevel(23.0);
        // Starts at the minimum zoom, 2, so the whole world shows; loadPosition just below
        // replaces this when a camera was saved.
        this.oMap.getController().setZoom(2.0);


        loadPosition();

// Создаем новый слушатель, который будет реагировать
// на клики по карте
        MapEventsReceiver mReceive = new MapEventsReceiver() {
            @Override
            public boolean singleTapConfirmedHelper(GeoPoint p) {
                onMapClickListener.onMapClick(new LatLng(p.getLatitude(), p.getLongitude()));
                // Returning false leaves the tap unconsumed, so other overlays can still handle
                // it.
                return false;
            }

            @Override
            public boolean longPressHelper(GeoPoint p) {
                // Reads the field at event time, so a listener set later through
                // setOnMapLongClickListener takes effect without re-registering.
                onMapLongClickListener.onMapLongClick(new LatLng(p.getLatitude(), p.getLongitude()));
                return false;
            }
        };

// Прикрепляем слушатель к оверлею событий
        MapEventsOverlay OverlayEvents = new MapEventsOverlay(mReceive);
        this.oMap.getOverlays().add(OverlayEvents);
    }


    /**
     * Добавляем слушатель изменения перетаскивания точки
     * @param marker
     */

    private void addMarkerDragListener(Marker marker){
        // Only the drag end is forwarded; the position comes back as an osmdroid GeoPoint and is
        // converted to LatLng for the listener.
        marker.setOnMarkerDragListener(new Marker.OnMarkerDragListener() {
            @Override
            public void onMarkerDrag(Marker marker) {

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {

                MyMarkerOptions options = new MyMarkerOptions();
                GeoPoint coordinates = marker.getPosition();
                options.position(new LatLng(coordinates.getLatitude(), coordinates.getLongitude()))
                        .alpha(marker.getAlpha())
                        .draggable(marker.isDraggable())
                        .title(marker.getTitle());
                // A fresh MyMarkerOptions is built from the dragged marker and passed on; the
                // entry in markersArray is not updated.
                onMarkerDragListener.onMarkerDragEnd(options);

            }

            @Override
            public void onMarkerDragStart(Marker marker) {

            }
        });
    };

    /**
     * Maps the option's colour to a hue in degrees for Google's default pin: 0 red, 60 yellow, 120
     * green, 240 blue; any other value falls back to 240.
     */
    private BitmapDescriptor gIcon(MyMarkerOptions marker) {
        float color = 240;
        switch (marker.getIconColor()) {
            case MyMarkerOptions.COLOR_BLUE:
                color = 240;
                break;
            case MyMarkerOptions.COLOR_RED:
                color = 0;
                break;
            case MyMarkerOptions.COLOR_YELLOW:
                color = 60;
                break;
            case MyMarkerOptions.COLOR_GREEN:
                color = 120;
                break;
        }
        return BitmapDescriptorFactory.defaultMarker(color);
    }

    /**
     * osmdroid counterpart of gIcon: picks a pin drawable resource by colour, and the blue pin
     * serves any colour not listed.
     */
    private Drawable oIcon(MyMarkerOptions marker) {
        int resId = R.drawable.ic_pin_blue;
        switch (marker.getIconColor()) {
            case MyMarkerOptions.COLOR_BLUE:
                resId = R.drawable.ic_pin_blue;
                break;
            case MyMarkerOptions.COLOR_RED:
                resId = R.drawable.ic_pin_red;
                break;
            case MyMarkerOptions.COLOR_YELLOW:
                resId = R.drawable.ic_pin_yellow;
                break;
            case MyMarkerOptions.COLOR_GREEN:
                resId = R.drawable.ic_pin_green;
                break;
        }
        return this.ct.getResources().getDrawable(resId);
    }

    /**
     * Renders a drawable resource into a new x by y ARGB bitmap, stretching it to fill the whole
     * area; for example 80 by 80 gives an 80 by 80 pixel image.
     */
    private Bitmap getBitmap(int drawableResId, int x, int y) {
        Drawable drawable = ResourcesCompat.getDrawable(this.ct.getResources(), drawableResId, null);
//Canvas для отрисовки
        Canvas canvas = new Canvas();
//Создаем Bitmap
        Bitmap bitmap = Bitmap.createBitmap(
                x,
                y,
                Bitmap.Config.ARGB_8888);
//Привязываем к Canvas
        canvas.setBitmap(bitmap);
        // Bounds equal the canvas size, which is the bitmap size, so the drawable scales to fill
        // it regardless of its own intrinsic size.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Zoom defaults to 100, which no saved camera can hold, so a first run with nothing saved gets
     * 100, hits the guard and leaves the camera alone; after savePosition with zoom 15 the camera
     * jumps to the saved centre at 15.
     */
    private void loadPosition() {
        LatLng coordinates = new LatLng(mSettings.getFloat(LATITUDE_PREF, 0), mSettings.getFloat(LONGITUDE_PREF, 0));
        float zoom = mSettings.getFloat(ZOOM_PREF, 100);
        if (zoom > 99) return;
        animateCamera(coordinates, zoom);
    }

    /**
     * Safe to call before any listener has been set: without a callback nothing is removed.
     */
    private void pauseLocationChangeListener() {
        if (mFusedLocationClient != null && mLocationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            L.d("Приостановили обновления местоположения");
        }

    }

    /**
     * Does nothing until setOnMyLocationChangeListener has created the request and the callback;
     * afterwards the same callback is registered again on the calling thread's looper.
     */
    private void resumeLocationChangeListener() {
        if (mLocationRequest != null && mLocationCallback != null) {
            mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                    mLocationCallback,
                    Looper.myLooper());
            L.d("Восстановление обновления местоположения");
        }

    }

    /**
     * Coordinates are narrowed from double to float, which keeps roughly seven significant digits,
     * so 55.123456789 may be stored as about 55.123455.
     */
    private void savePosition(LatLng coordinates, float zoom) {
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putFloat(ZOOM_PREF, zoom);
        editor.putFloat(LATITUDE_PREF, (float) coordinates.latitude);
        editor.putFloat(LONGITUDE_PREF, (float) coordinates.longitude);
        // apply writes asynchronously, so onPause does not wait on disk.
        editor.apply();
    }

    /**
     * The options are recorded first, then drawn on whichever backend is active.
     */
    public void addMarker(MyMarkerOptions options) {
        markersArray.add(options);
        if (gMap != null) {
            final MarkerOptions marker = new MarkerOptions()
                    .position(options.getPosition())
                    .draggable(options.isDraggable())
                    .alpha(options.getAlpha())
                    .title(options.getTitle())
                    .icon(gIcon(options));
            gMap.addMarker(marker);
        } else {
            LatLng setCoordinates = options.getPosition();
            GeoPoint coordinates = new GeoPoint(setCoordinates.latitude, setCoordinates.longitude);
            Marker marker = new Marker(oMap);
            marker.setPosition(coordinates);
            // Centre horizontally and bottom vertically put the pin's tip on the coordinate.
            marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
            marker.setTitle(options.getTitle());
            marker.setDraggable(options.isDraggable());
            marker.setAlpha(options.getAlpha());
            marker.setIcon(oIcon(options));
            if (needMarkerDragListener) addMarkerDragListener(marker);
            oMap.getOverlays().add(marker);
            // Redraws the view so the new overlay shows immediately.
            oMap.invalidate();
        }
    }

    /**
     * Zoom uses the active backend's own zoom scale; in osmdroid mode it is a float passed to the
     * controller.
     */
    public void moveCamera(LatLng coordinates, float zoom) {
        if (gMap != null) {
            CameraUpdate camera = CameraUpdateFactory
                    .newLatLngZoom(coordinates, zoom);
            gMap.moveCamera(camera);
        } else {
            IMapController controller = oMap.getController();
            controller.setCenter(new GeoPoint(coordinates.latitude, coordinates.longitude));
            controller.setZoom(zoom);
        }

    }

    /**
     * Delegates to moveCamera, so the camera jumps without any animation.
     */
    public void animateCamera(LatLng coordinates, float zoom) {
        moveCamera(coordinates, zoom);
    }

    /**
     * Google mode applies the option's width; both branches copy the points in order, so the line
     * follows them from first to last.
     */
    public void addPolyline(MyPolylineOptions options) {
        polylinesArray.add(options);
        if (gMap != null) {
            PolylineOptions tempPolylineOptions = new PolylineOptions().width(options.width);
            for (LatLng coordinates : options.points
            ) {
                tempPolylineOptions.add(coordinates);
            }
            gMap.addPolyline(tempPolylineOptions);
        } else {
            List<GeoPoint> geoPoints = new ArrayList<>();
            for (LatLng coordinate :
                    options.points) {
                geoPoints.add(new GeoPoint(coordinate.latitude, coordinate.longitude));
            }
            Polyline polyline = new Polyline();
            polyline.setPoints(geoPoints);
            oMap.getOverlayManager().add(polyline);
            oMap.invalidate();
        }
    }

    /**
     * Both records are emptied, including any lists earlier handed out by getMyMapState, because
     * those are the same objects.
     */
    public void clear() {
        markersArray.clear();
        polylinesArray.clear();
        if (gMap != null) {
            gMap.clear();
        } else {
            // The loop walks a copy so that removing from the live overlay list cannot disturb the
            // iteration; rotation, events and location overlays are kept.
            for (Overlay overlay : new ArrayList<>(oMap.getOverlays())
            ) {
                if (overlay instanceof Marker || overlay instanceof Polyline) {
                    oMap.getOverlays().remove(overlay);
                }
            }
        }
    }

    /**
     * Google mode returns a new object each call; osmdroid mode fills and returns the shared
     * field, so an earlier result changes when this is called again.
     */
    public MyCameraPosition getCameraPosition() {
        if (gMap != null) {
            MyCameraPosition myCameraPosition = new MyCameraPosition();
            myCameraPosition.target = gMap.getCameraPosition().target;
            myCameraPosition.bearing = gMap.getCameraPosition().bearing;
            myCameraPosition.zoom = gMap.getCameraPosition().zoom;
            return myCameraPosition;
        } else {
            myCameraPosition.target = new LatLng(oMap.getMapCenter().getLatitude(), oMap.getMapCenter().getLongitude());
            myCameraPosition.bearing = oMap.getMapOrientation();
            myCameraPosition.zoom = (float) oMap.getZoomLevelDouble();
            return myCameraPosition;
        }
    }

    public Location getMyLocation() {
        return myLocation;
    }

    /**
     * The marker and polyline lists are placed in the state by reference, not copied.
     */
    public MyMapState getMyMapState() {
        MyMapState mapState = new MyMapState();
        mapState.markersArray = markersArray;
        mapState.polylinesArray = polylinesArray;
        mapState.cameraPosition = getCameraPosition();
        return mapState;
    }

    /**
     * Each item goes through addMarker or addPolyline, which appends it to this instance's lists
     * as well as drawing it, and then the camera jumps to the saved target and zoom.
     */
    public void loadMyMapState(MyMapState mapState) {
        for (MyMarkerOptions options : mapState.markersArray) {
            addMarker(options);
        }
        for (MyPolylineOptions options : mapState.polylinesArray) {
            addPolyline(options);
        }
        moveCamera(mapState.cameraPosition.target, mapState.cameraPosition.zoom);
    }

    /**
     * Location updates stop before the camera is saved, so the next construction restores this
     * centre and zoom.
     */
    public void onPause() {
        pauseLocationChangeListener();

        if (gMap != null) {
            savePosition(gMap.getCameraPosition().target, gMap.getCameraPosition().zoom);
        } else {
            savePosition(new LatLng(oMap.getMapCenter().getLatitude(), oMap.getMapCenter().getLongitude()), (float) oMap.getZoomLevelDouble());
        }
    }

    /**
     * Restarts only what setOnMyLocationChangeListener configured; with no prior call it does
     * nothing.
     */
    public void onResume() {
        resumeLocationChangeListener();
    }

    /**
     * These Google-only settings do nothing in osmdroid mode.
     */
    public void setMapType(int mapType) {
        if (gMap != null) {
            gMap.setMapType(mapType);
        }
    }

    public void setMyLocationButtonEnabled(Boolean enabled) {
        if (gMap != null) {
            gMap.getUiSettings().setMyLocationButtonEnabled(enabled);
        }
    }

    public void setMyLocationEnabled(Boolean enabled) {
        // Returns without any change when neither fine nor coarse location is granted; one of the
        // two is enough.
        if (ActivityCompat.checkSelfPermission(this.ct, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this.ct, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (gMap != null) {
            gMap.setMyLocationEnabled(enabled);
        } else {
            // One overlay serves every call, so it is added to the map once and false switches it
            // off.
            if (mLocationOverlay == null) mLocationOverlay = new MyLocationNewOverlay(oMap);
            if (enabled) {
                Bitmap bt_start = getBitmap(R.drawable.ic_map_point, 80, 80);
                Bitmap bt_arrow = getBitmap(R.drawable.ic_map_arrow, 80, 80);
                mLocationOverlay.setPersonIcon(bt_start);
                mLocationOverlay.setDirectionArrow(bt_start, bt_arrow);
                // Hotspot 40,40 is the centre of the 80 by 80 icon, so the icon is centred on the
                // fix.
                mLocationOverlay.setPersonHotspot(40f, 40f);
                mLocationOverlay.enableMyLocation();
                // Follow mode keeps the map centred on the device as it moves.
                mLocationOverlay.enableFollowLocation();
                if (!oMap.getOverlays().contains(mLocationOverlay)) oMap.getOverlays().add(mLocationOverlay);
            } else {
                mLocationOverlay.disableMyLocation();

            }
        }
    }

    /**
     * Both backends report camera changes with getCameraPosition, so osmdroid listeners share the
     * reused position object.
     */
    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
        if (gMap != null) {

            gMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                @Override
                public void onCameraMove() {
                    onCameraChangeListener.onCameraChange(getCameraPosition());
                }
            });

        } else {
            // Scroll and zoom both report; returning false leaves each event unconsumed. Each call
            // adds one more map listener.
            org.osmdroid.events.MapListener mapListener = new  org.osmdroid.events.MapListener() {
                @Override
                public boolean onScroll(org.osmdroid.events.ScrollEvent event) {
                    onCameraChangeListener.onCameraChange(getCameraPosition());
                    return false;
                }

                @Override
                public boolean onZoom(org.osmdroid.events.ZoomEvent event) {
                    onCameraChangeListener.onCameraChange(getCameraPosition());
                    return false;
                }
            };
            oMap.addMapListener(mapListener);
        }
    }

    /**
     * In osmdroid mode, storing the field is enough, because the events overlay added in the
     * constructor already reads it on every tap.
     */
    public void setOnMapClickListener(UniverseMap.OnMapClickListener listener) {
        onMapClickListener = listener;
        if (gMap != null) {
            gMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    onMapClickListener.onMapClick(latLng);
                }
            });

        }
    }

    public void setOnMapLongClickListener(UniverseMap.OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
        if (gMap != null) {
            gMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng latLng) {
                    onMapLongClickListener.onMapLongClick(latLng);
                }
            });

        }


    }


    /**
     * The Google adapter copies position, alpha, draggable and title from the dragged marker; in
     * osmdroid mode only the flag is set, so markers already on the map are not hooked.
     */
    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        onMarkerDragListener = listener;
        if (gMap != null) {
            gMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                @Override
                public void onMarkerDrag(com.google.android.gms.maps.model.Marker marker) {

                }

                @Override
                public void onMarkerDragEnd(com.google.android.gms.maps.model.Marker marker) {
                    MyMarkerOptions options = new MyMarkerOptions();
                    options.position(marker.getPosition())
                            .alpha(marker.getAlpha())
                            .draggable(marker.isDraggable())
                            .title(marker.getTitle());
                    onMarkerDragListener.onMarkerDragEnd(options);
                }

                @Override
                public void onMarkerDragStart(com.google.android.gms.maps.model.Marker marker) {

                }
            });
        } else {
            needMarkerDragListener = true;
        }
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
        if (ActivityCompat.checkSelfPermission(this.ct, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this.ct, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The previous callback's updates stop, so only this one keeps receiving them.
        pauseLocationChangeListener();
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this.ct);
        // Asks for updates about every 1000 ms, accepts them as often as every 500 ms, and trades
        // accuracy for power with balanced priority.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(500);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                // Stored before the listener runs, so getMyLocation inside the listener already
                // returns the new fix.
                myLocation = locationResult.getLastLocation();
                if (onMyLocationChangeListener != null) {
                    onMyLocationChangeListener.onMyLocationChange(locationResult.getLastLocation());
                }
            }
        };
        // Looper.myLooper ties delivery to the thread that called this setter, usually the main
        // thread.
        mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                mLocationCallback,
                Looper.myLooper());
    }

    public void setZoomControlsEnabled(Boolean enabled) {
        if (gMap != null) {
            gMap.getUiSettings().setZoomControlsEnabled(enabled);
        }

    }

    /**
     * The context must be an Activity, because it is cast to one to scope the completion listener.
     */
    public void showDeviceLocation() {
        if (ActivityCompat.checkSelfPermission(this.ct, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this.ct, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        mFusedLocationClient.getLastLocation().addOnCompleteListener((Activity) this.ct, new OnCompleteListener<Location>() {
            @Override
            public void onComplete(@NonNull Task<Location> task) {
                // A failed task or a null last location, which can happen when no fix is cached,
                // leaves the camera where it is.
                if (task.isSuccessful()) {
                    Location mLastKnownLocation = task.getResult();
                    if (mLastKnownLocation != null) {
                        // Zoom 16 is a street-level view in both backends.
                        moveCamera(new LatLng(mLastKnownLocation.getLatitude(), mLastKnownLocation.getLongitude()), 16.0f);
                    }
                }
            }
        });
    }

    /**
     * Builds a road route through two fixed points with the OSRM road manager and draws it on the
     * osmdroid map, so it needs osmdroid mode.
     */
    public void test(final Context ma) {
        RoadManager roadManager = new  OSRMRoadManager(ma);

        ArrayList<GeoPoint> points = new  ArrayList<>();
        points.add(new GeoPoint(57.320068359375, 43.10409927368164));
        points.add(new GeoPoint(57, 41));
        // Permitting everything in StrictMode lets the blocking network request in getRoad run on
        // the calling thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Road road = roadManager.getRoad(points);
        Polyline roadOverlay = RoadManager.buildRoadOverlay(road);
        oMap.getOverlays().add(roadOverlay);
        oMap.invalidate();
    }

    /**
     * Steps the osmdroid zoom by one level, for example 5.0 to 6.0; in Google mode nothing
     * happens.
     */
    public void zoom(Boolean zoomIn) {
        if (gMap == null) {
            Double zoom = oMap.getZoomLevelDouble();
            oMap.getController().setZoom(zoomIn ? (zoom + 1) : (zoom - 1));
        }
    }

    public interface OnMapClickListener {
        void onMapClick(final @NonNull LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(final @NonNull LatLng point);
    }

    /**
     * Receives a new options object describing the marker where the drag ended.
     */
    public interface OnMarkerDragListener {
        void onMarkerDragEnd(final @NonNull MyMarkerOptions marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(@NonNull Location location);
    }

    /**
     * In osmdroid mode the position passed is the shared instance that getCameraPosition reuses.
     */
    public interface OnCameraChangeListener {
        void onCameraChange(MyCameraPosition position);
    }

}
