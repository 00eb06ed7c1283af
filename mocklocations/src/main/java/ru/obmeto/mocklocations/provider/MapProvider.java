/*
 * Chooses between a Google Maps fragment and an osmdroid fragment, places the chosen one into a
 * container view, and hands the caller a UniverseMap once the map is ready. The source comes from
 * the MapSource preference unless the build is a repack. The last source used is kept in
 * currentMapSource, so mapSourceChanged can tell when the preference differs. Each setup also logs
 * a Firebase Analytics event naming the source.
 */
package ru.obmeto.mocklocations.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.osmdroid.config.Configuration;

import ru.obmeto.mocklocations.Files;
import ru.obmeto.mocklocations.core2016.L;
import ru.obmeto.mocklocations.core2016.PrefHelper;

public class MapProvider {
    public static final int GOOGLE_SOURCE = 1;
    public static final int OSMDROID_SOURCE = 2;
    private static final String FIRE_IS_MAP_GOOGLE = "map_is_google";
    private static final String FIRE_IS_MAP_OSMDROID = "map_is_osmdroid";
    /**
     * Records the source from the latest setMapFragment call, and starts as Google before any
     * call.
     */
    public int currentMapSource = GOOGLE_SOURCE;
    AppCompatActivity activity;
    private final FirebaseAnalytics mFirebaseAnalytics;
    public OnMapReadyListner onMapReadyListner;
    private OsmdroidFragment osmdroidFragment;
    UniverseMap mUniverseMap;

    public MapProvider(AppCompatActivity activity) {
        this.activity = activity;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    public int getMapSource() {
        PrefHelper prefHelper = new PrefHelper(activity);
        int defaultSource = GOOGLE_SOURCE;
        Files files = new Files(this.activity);

        // The preference is stored as text, so the default 1 is formatted to "1" and parsed back.
        // A stored value that is not an integer makes parseInt throw NumberFormatException.
        int mapSource = Integer.parseInt(prefHelper.getString("MapSource", String.format("%s", defaultSource), true));

        // repacked builds always use osmdroid
        if (files.isRepack()) {
            mapSource = OSMDROID_SOURCE;
            prefHelper.putString("MapSource", "2", true);
        }

        return mapSource;
    }

    /**
     * Returns true when the MapSource preference differs from the source the map was last built
     * with, so a caller can rebuild the map.
     */
    public Boolean mapSourceChanged() {
        return currentMapSource != getMapSource();
    }


    public void setMapFragment(View view, OnMapReadyListner mapReadyListner) {


        setMapFragment(view, mapReadyListner, getMapSource());

    }

    public void setMapFragment(View view, OnMapReadyListner mapReadyListner, int mapSource) {

        currentMapSource = mapSource;
        // A source other than 1 or 2 attaches no fragment and logs nothing, yet currentMapSource
        // still takes that value.
        switch (currentMapSource) {
            case GOOGLE_SOURCE:
                setMapGoogleFragment(view, mapReadyListner);
                mFirebaseAnalytics.logEvent(FIRE_IS_MAP_GOOGLE, new Bundle());
                break;
            case OSMDROID_SOURCE:
                setMapOsmdroidFragment(view, mapReadyListner);
                mFirebaseAnalytics.logEvent(FIRE_IS_MAP_OSMDROID, new Bundle());
                break;
        }

    }


    public void setMapGoogleFragment(View view, OnMapReadyListner mapReadyListner) {
        FragmentManager fm = activity.getSupportFragmentManager();
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        mapFragment.setRetainInstance(true);
        // Replaces whatever is in the container view. Retaining the instance keeps the map
        // fragment across configuration changes.
        fm.beginTransaction().replace(view.getId(), mapFragment).commit();
        onMapReadyListner = mapReadyListner;
        mapFragment.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap googleMap) {
                // The GoogleMap is wrapped in a UniverseMap so callers get the same type from both
                // sources. mUniverseMap is not set on this path.
                UniverseMap universeMap = new UniverseMap(googleMap, activity);


                mapReadyListner.onMapReady(universeMap);
            }
        });
    }

    public void setMapOsmdroidFragment(View view, OnMapReadyListner mapReadyListner) {
        MapsInitializer.initialize(activity.getApplicationContext());


        FragmentManager fm = activity.getSupportFragmentManager();


        osmdroidFragment = new OsmdroidFragment();

        osmdroidFragment.setRetainInstance(true);

        // The location and zoom buttons forward to mUniverseMap, which stays null until the
        // osmdroid fragment reports its map; hence the null checks.
        osmdroidFragment.setOnLocationButtonClickListener(new OsmdroidFragment.OnLocationButtonClickListebner() {
            @Override
            public void onClick() {
                if (mUniverseMap != null)
                    mUniverseMap.showDeviceLocation();
            }
        });

        osmdroidFragment.setOnZoomClickListener(new OsmdroidFragment.OnZoomClickListener() {
            @Override
            public void onClick(Boolean isPlus) {
                L.d("on zoom click");
                if (mUniverseMap == null)
                    return;
                mUniverseMap.zoom(isPlus);
            }
        });

        // These listeners must be set before the transaction below, because the fragment calls its
        // map-ready listener from onViewCreated without a null check.
        osmdroidFragment.setOnMapReadyListner(new OsmdroidFragment.OnMapReadyListner() {
            @Override
            public void onMapReady(UniverseMap universeMap) {
                mUniverseMap = universeMap;
                mapReadyListner.onMapReady(universeMap);
            }
        });
        fm.beginTransaction().replace(view.getId(), osmdroidFragment).commit();


        Context ctx = activity.getApplicationContext();
        // Loads osmdroid settings from a private preferences file. Any exception from the load is
        // swallowed, so setup goes on with whatever configuration is already in place.
        SharedPreferences prf = ctx.getSharedPreferences("osmdroidPref", Context.MODE_PRIVATE);
        try {
            Configuration.getInstance().load(ctx, prf);
        } catch (Exception e) {

        }


    }

    public void setMapSource(int defaultSource) {
    }


    public interface OnMapReadyListner {
        void onMapReady(UniverseMap universeMap);
    }
}
