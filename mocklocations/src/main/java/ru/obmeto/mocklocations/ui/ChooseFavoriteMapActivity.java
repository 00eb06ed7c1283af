/*
 * Shows a map and finishes with the first point the user taps. onCreate asks MapProvider to fill
 * the layout's map container, onMapReady attaches the click listener once the map exists, and
 * onMapClick returns the LatLng; a tap made before the map is ready is not delivered.
 */
package ru.obmeto.mocklocations.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;

import ru.obmeto.mocklocations.R;
import ru.obmeto.mocklocations.provider.MapProvider;
import ru.obmeto.mocklocations.provider.UniverseMap;

/**
 * Returns the point tapped on the map as "choose_location" (RESULT_OK).
 */
public class ChooseFavoriteMapActivity extends AppCompatActivity implements MapProvider.OnMapReadyListner,
        UniverseMap.OnMapClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_favorite_map_win);
        new MapProvider(this).setMapFragment(findViewById(R.id.choose_favorite_map), this);
    }

    @Override
    public void onMapReady(UniverseMap universeMap) {
        universeMap.setOnMapClickListener(this);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // LatLng is Parcelable, so the caller reads it back with getParcelableExtra; because the
        // activity finishes right away, only one tap is ever returned.
        setResult(RESULT_OK, new Intent().putExtra("choose_location", latLng));
        finish();
    }
}
