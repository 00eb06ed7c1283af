/*
 * Holds a list of route points and a distance; the list given to the constructor is stored as is,
 * not copied.
 */
package ru.obmeto.mocklocations.core2016;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class Path {
    private ArrayList<LatLng> pointArray = new ArrayList<LatLng>();
    private double distance;
    public Path(ArrayList<LatLng> pointArray,double distance){
        this.pointArray=pointArray;
        this.distance=distance;
    }
}
