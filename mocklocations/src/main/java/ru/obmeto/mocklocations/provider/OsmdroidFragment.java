/*
 * Shows an osmdroid map with a location button and two zoom buttons, and reports user actions and
 * map readiness through three callback interfaces. The owner must register all listeners before
 * the view is created. onViewCreated builds a UniverseMap from the MapView and calls the map-ready
 * listener at once. The buttons call their listeners on every click without checking for null.
 */
package ru.obmeto.mocklocations.provider;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import org.osmdroid.views.MapView;

import ru.obmeto.mocklocations.R;

public class OsmdroidFragment extends Fragment  {
    private Boolean isVizibleLocationButton=false;
    OnMapReadyListner onMapReadyListner;
    View rootView;
    Button locationButton;
    OnLocationButtonClickListebner onLocationButtonClickListebner;
    OnZoomClickListener onZoomClickListener;

    private void setVisibility(View view,Boolean status){
        if(status)
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.GONE);
    }

    public void setLocationButtonVisible(Boolean visible){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates osmdroid_fragment without attaching it, because the fragment manager adds the
        // returned view to the container itself.
        rootView=inflater.inflate(R.layout.osmdroid_fragment, container,false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MapView mapView= view.findViewById(R.id.osm_map);
        // The UniverseMap is created and delivered before the buttons are wired, so the owner
        // already holds it when a click arrives.
        UniverseMap universeMap = new UniverseMap(mapView, this.requireContext());
        onMapReadyListner.onMapReady(universeMap);

        locationButton=view.findViewById(R.id.myLocationButton);
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLocationButtonClickListebner.onClick();
            }
        });

        Button zoomPlus=view.findViewById(R.id.zoomPlus);
        zoomPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zoom plus passes true and zoom minus passes false to the same listener.
                onZoomClickListener.onClick(true);
            }
        });

        Button zoomMinus=view.findViewById(R.id.zoomMinus);
        zoomMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onZoomClickListener.onClick(false);
            }
        });
    }

    public void setOnLocationButtonClickListener(OnLocationButtonClickListebner onLocationButtonClickListebner) {
        this.onLocationButtonClickListebner = onLocationButtonClickListebner;
    }

    public void setOnMapReadyListner(OnMapReadyListner onMapReadyListner) {
        this.onMapReadyListner = onMapReadyListner;
    }

    public void setOnZoomClickListener(OnZoomClickListener onZoomClickListener) {
        this.onZoomClickListener = onZoomClickListener;
    }

    public interface OnLocationButtonClickListebner{
public void onClick();
    }

    public interface OnZoomClickListener{
        public void onClick(Boolean isPlus);
    }

    public interface OnMapReadyListner{
        public void onMapReady(UniverseMap universeMap);
    }

}
