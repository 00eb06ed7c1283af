/*
 * Draws markers and polylines on a UniverseMap. Intermediate markers are numbered from the
 * pointNumber counter, which clearMap resets, so numbering starts again at 1 after each clear.
 * Route markers from drawBuiltMarkers are coloured by position: green for the first, red for the
 * last and yellow between. Titles format coordinates to six decimals with String.format, which
 * follows the default locale.
 */
package ru.obmeto.mocklocations.core2016;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import ru.obmeto.mocklocations.R;
import ru.obmeto.mocklocations.provider.MyMarkerOptions;
import ru.obmeto.mocklocations.provider.MyPolylineOptions;
import ru.obmeto.mocklocations.provider.UniverseMap;

public class MapHelper {

    private final UniverseMap map;
    private ArrayList distance = new ArrayList();
    /**
     * Count of intermediate markers drawn since the last clearMap; it is incremented before use,
     * so the first marker is numbered 1.
     */
    private int pointNumber = 0;


    public MapHelper(UniverseMap map, Context ct) {
        this.map = map;
        this.ct = ct;
    }

    private ArrayList<LatLng> intermedatePoints = new ArrayList();

    private ArrayList intermedateRoutes = new ArrayList();

    private ArrayList distanceAll = new ArrayList();

    public void clearMap(){
        // The counter is reset even when map is null, so numbering restarts whether or not
        // anything was cleared.
        pointNumber = 0;
        if (map!=null){
            map.clear();
        }
    }

    private final Context ct;

    private ArrayList<ArrayList<LatLng>> allPathRoutes = new ArrayList();

    public void drawMarker(LatLng coord, int color, String title){

        MyMarkerOptions markerOptions = new MyMarkerOptions();
        markerOptions.alpha(0.8f).draggable(false);
        markerOptions.position(coord)
                .iconColor(color)
                .title(title);
        map.addMarker(markerOptions);
    }

    public void drawIntermedateMarker(LatLng coord) {
        // Example: after two markers, the third title is the point_number string, then "3
        // (55.751244, 37.618423)".
        pointNumber += 1;
        String title = ct.getResources().getString(R.string.point_number) + pointNumber
                + " (" + String.format("%.6f", coord.latitude)
                + ", " + String.format("%.6f", coord.longitude) + ")";

        MyMarkerOptions markerOptions = new MyMarkerOptions();
        // Alpha 0.5 and blue set these markers apart from the 0.8-alpha markers drawn by
        // drawMarker and drawBuiltMarkers.
        markerOptions.alpha(0.5f).draggable(false);
        markerOptions.position(coord)
                .iconColor(MyMarkerOptions.COLOR_BLUE)
                .title(title);
        map.addMarker(markerOptions);
    }

    public void drawIntermedateMarker(ArrayList<LatLng> coord) {

        // An empty list returns at once; a null list throws on isEmpty.
        if (coord.isEmpty()) return;
        for (LatLng cord : coord) {
            drawIntermedateMarker(cord);
        }
    }

    public void drawPath(ArrayList<LatLng> coord) {
        // Null or empty input draws nothing, so no empty polyline is added.
        if (coord == null || coord.isEmpty()) return;
        MyPolylineOptions polylineOptions = new MyPolylineOptions();
        polylineOptions.width(5);
        polylineOptions.addAll(coord);
        map.addPolyline(polylineOptions);
    }

    /**
     * Index i decides the colour and the "(i + 1))" prefix of each title, so list order is both
     * drawing order and numbering.
     */
    public void drawBuiltMarkers(ArrayList<PathHelper.MarkerInfo> arrayList) {

        if (arrayList == null || arrayList.isEmpty()) return;

        String time_stop = ct.getResources().getString(R.string.time_stop);
        String minuts = ct.getResources().getString(R.string.minuts);
        int color;
        for (int i = 0; i < arrayList.size(); i++) {
            color = MyMarkerOptions.COLOR_YELLOW;
            if (i == 0) color = MyMarkerOptions.COLOR_GREEN;
            // Checked after the first-marker rule, so a one-element list gets the last-marker
            // color, not the first-marker one.
            if (i == (arrayList.size() - 1)) color = MyMarkerOptions.COLOR_RED;

            // Each title holds the 1-based index, the stop-time label, the stop time, the minutes
            // label and the coordinates.
            MyMarkerOptions markerOptions = new MyMarkerOptions()
                    .position(arrayList.get(i).getPosition()).draggable(false).alpha(0.8f)
                    .iconColor(color)
                    .title((i + 1) + ") " + time_stop + " "
                            + String.format("" + arrayList.get(i).getStopTime(),
                            Double.valueOf(2.0)) + " " + minuts + " ("
                            + String.format("%.6f", arrayList.get(i).getPosition().latitude)
                            + ", " + String.format("%.6f", arrayList.get(i).getPosition().longitude)
                            + ")");
            map.addMarker(markerOptions);

        }
    }
}
