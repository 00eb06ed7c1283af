/*
 * Builds a Directions request from the configured server URL, the walking or driving mode and the
 * stored key, fetches it through HttpHelper and parses the JSON reply. decodePoly turns the first
 * route's overview polyline into points, and DirectionsMyserver uses it too. The leg distances are
 * summed into the total. After downloadRoute returns true, callers read getPoints and getDistance;
 * on false the distance is zero.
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

/**
 * Fetches a route between two points from the Google Directions API and keeps its points and its
 * length in metres. The server is the default-preferences string GOOGLE_DIRECTIONS_URL (Google's
 * by default) and the key the one GoogleApiKeyActivity stores.
 */
public class DirectionsGoogle {
    public static final String GOOGLE_DIRECTIONS_URL = "GoogleDirectionsUrl";
    static final String DEFAULT_URL = "https://maps.googleapis.com/maps/api/directions/json";

    Context context;
    private final String url;
    private final String apiKey;
    private final String routeMode;

    private ArrayList<LatLng> routePoints;
    private double distance;

    public DirectionsGoogle(Context context) {
        this.context = context;
        routePoints = new ArrayList<>();
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        url = preferences.getString(GOOGLE_DIRECTIONS_URL, DEFAULT_URL);
        apiKey = new PrefHelper(context).getString(PrefHelper.GOOGLE_DIRECTIONS_KEY, "", true);
        final String routeType = preferences.getString("RouteType", DirectionsOpenroute.ROUTE_TYPE_DRIVING);
        // Any route type other than walking maps to driving, including an unknown one.
        routeMode = routeType.equals(DirectionsOpenroute.ROUTE_TYPE_WALKING) ? "walking" : "driving";
    }

    /**
     * Decodes the encoded polyline format (five decimal places).
     */
    static ArrayList<LatLng> decodePoly(String encoded) {
        ArrayList<LatLng> poly = new ArrayList<>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;
        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                // Each character holds five bits plus 63, and a set 0x20 bit means another chunk
                // follows. The loop therefore gathers one value from 5-bit groups, lowest group
                // first.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // Zigzag decoding: a low bit of 1 means negative, so result 3 gives ~1 = -2 and result
            // 4 gives 2. lat and lng are running sums of these deltas.
            lat += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lng += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            // Values are degrees times 100000, so a running lat of 3850000 becomes 38.5.
            poly.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return poly;
    }

    public boolean downloadRoute(final LatLng orig, final LatLng dest) {
        final String scr = url + "?origin=" + orig.latitude + "," + orig.longitude
                + "&destination=" + dest.latitude + "," + dest.longitude
                + "&mode=" + routeMode + "&key=" + apiKey;
        String content = new HttpHelper(context).get(scr);
        // Reset first, so every failed path leaves the distance at zero.
        distance = 0.0D;
        try {
            // A body that is not JSON throws here and ends in the catch.
            JSONObject json = new JSONObject(content);
            if (!json.optString("status").equals("OK")) return false;
            // Only the first route is used, and an empty routes array throws, so the method
            // returns false.
            JSONObject route = json.getJSONArray("routes").getJSONObject(0);
            ArrayList<LatLng> poly = decodePoly(route.getJSONObject("overview_polyline").getString("points"));
            JSONArray legs = route.getJSONArray("legs");
            double dist = 0;
            for (int i = 0; i < legs.length(); i++) {
                // Each leg's distance value is in metres and the values are summed. Example: legs
                // of 1200 and 800 give 2000.
                dist += legs.getJSONObject(i).getJSONObject("distance").getDouble("value");
            }
            // Points are added only after all parsing has succeeded, so a failure adds none. They
            // are appended to any points kept from an earlier call on this instance.
            routePoints.addAll(poly);
            distance = dist;
            return true;
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
        }
        return false;
    }

    public double getDistance() {
        return distance;
    }

    public ArrayList<LatLng> getPoints() {
        return routePoints;
    }
}
