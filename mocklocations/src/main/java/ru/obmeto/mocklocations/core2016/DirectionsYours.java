/*
 * Fetches a route between two points from the yournavigation.org gosmore service as GeoJSON and
 * keeps its points and distance. downloadRoute builds the query from both points and a vehicle
 * type read from preferences, waits up to 30 seconds, and passes the reply to the parser. The
 * parser fills routePoints and distance, which callers read through the getters.
 */
package ru.obmeto.mocklocations.core2016;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectionsYours {
    Context context;

    static final String ROUTE_TYPE_DRIVING = "1";
    static final String ROUTE_TYPE_WALKING = "2";

    private final String routeMode;

    private ArrayList<LatLng> routePoints;
    private double distance;

    public DirectionsYours(Context context) {
        routePoints = new ArrayList<>();
        this.context = context;
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        final Boolean routeOnRoads = preferences.getBoolean("RouteOnRoads", true);

        final String routeType = preferences.getString("RouteType", ROUTE_TYPE_DRIVING);
        // "bicycle" only for stored type "2"; every other value maps to "motorcar".
        routeMode = routeType.equals(ROUTE_TYPE_WALKING) ? "bicycle" : "motorcar";
    }


    /**
     * GeoJSON stores each point as [lon, lat], so index 1 becomes latitude and index 0 longitude.
     * Points are appended to routePoints only when more than two arrived. In that case
     * properties.distance is multiplied by 1000, so 2.5 becomes 2500. Text that is not JSON, or
     * missing keys, return false with distance left at 0.
     */
    private boolean extractPointsAndDistance(String content) {
        final boolean ret = false;
        final ArrayList<LatLng> points = new ArrayList<>();
        distance = 0.0D;
        try {
            //Получаем точки
            JSONObject json = new JSONObject(content);
            final JSONArray coordinates = json.getJSONArray("coordinates");
            for (int i = 0; i < coordinates.length(); i++) {
                final JSONArray latlon = coordinates.getJSONArray(i);
                LatLng point = new LatLng(latlon.getDouble(1), latlon.getDouble(0));
                points.add(point);
            }

            //Получаем дистанцию
            if ((points.size() > 2)) {
                routePoints.addAll(points);

                JSONObject properties = json.getJSONObject("properties");
                double dist = properties.getDouble("distance");
                distance = dist * 1000;

            }

            // Two points or fewer store nothing, so the download has not succeeded.
            return points.size() > 2;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean downloadRoute(final LatLng orig, final LatLng dest) {
        final Boolean ret = false;
        // flat/flon carry the origin, tlat/tlon the destination, and v the mode chosen in the
        // constructor.
        final String scr = "http://www.yournavigation.org/api/1.0/gosmore.php?format=geojson&" +
                "flat=" + orig.latitude +
                "&flon=" + orig.longitude +
                "&tlat=" + dest.latitude +
                "&tlon=" + dest.longitude +
                "&v=" + routeMode + "&fast=1&layer=mapnik";
        final HttpHelper httpHelper = new HttpHelper(context);
        // Routing replies can be slow, so the helper is given 30000 ms here.
        httpHelper.setTimeoutInMs(30000);
        String content = httpHelper.get(scr);
        return extractPointsAndDistance(content);
    }

    public double getDistance() {
        return distance;
    }

    public ArrayList<LatLng> getPoints() {
        return routePoints;
    }
}
