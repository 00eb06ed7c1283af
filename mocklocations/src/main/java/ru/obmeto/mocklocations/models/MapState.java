/*
 * Keeps a Google Maps camera position, which stays null until set. stateFromMap copies the map's
 * current position into it, and the getter returns it later.
 */
package ru.obmeto.mocklocations.models;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

public class MapState {
    private CameraPosition cameraPosition;

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public void stateFromMap(GoogleMap map){
        this.cameraPosition=map.getCameraPosition();
    }
}
