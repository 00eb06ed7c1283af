/*
 * Fetches a route between two points from the openrouteservice directions API and turns the reply
 * into a list of LatLng points and a distance. The constructor reads route preferences and
 * collects API keys through RemouteHelper. Each download picks one key at random and sends either
 * a GET with query parameters (downloadRoute) or a JSON POST (downloadRouteV2). Both hand the
 * response text to one parser, which fills routePoints and distance. Callers read those through
 * getPoints and getDistance after a download returns true.
 */
package ru.obmeto.mocklocations.core2016;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectionsOpenroute {
    Context context;

    static final String ROUTE_TYPE_DRIVING = "1";
    static final String ROUTE_TYPE_WALKING = "2";
    private final RemouteHelper myRemouteHelper;

    /**
     * Raw body of the last response; it stays "" until a download runs, and downloadRouteV2 parses
     * it again unchanged if its request body could not be built.
     */
    private String content;

    private final String routeMode;


    private ArrayList<LatLng> routePoints;
    private double distance;
    /**
     * Keys gathered from both remote strings, with blanks dropped; the list may be empty.
     */
    private ArrayList<String> apiKeys;

    public DirectionsOpenroute(Context context) {
        routePoints = new ArrayList<>();
        apiKeys = new ArrayList<>();
        content = "";
        this.context = context;
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final Boolean routeOnRoads = preferences.getBoolean("RouteOnRoads", true);

        final String routeType = preferences.getString("RouteType", ROUTE_TYPE_DRIVING);
        // "bicycle" only when the stored type equals "2"; any other value, including the default
        // "1", gives "motorcar".
        routeMode = routeType.equals(ROUTE_TYPE_WALKING) ? "bicycle" : "motorcar";
        myRemouteHelper = new RemouteHelper(null);
        fillApiKeys();
    }

    /**
     * Each number is a run of 5-bit chunks: a char minus 63 gives a value whose low 5 bits are
     * data and whose 0x20 bit says another chunk follows, joined lowest chunk first. Bit 0 of the
     * joined value is the sign, and the value is a delta added to the running lat or lng, then
     * scaled by 1e-5. Example: '@' is 64-63=1, a single odd chunk, so ~(1>>1) = -1, giving
     * -0.00001; 'A' gives 2, even, so +1 and +0.00001.
     */
    private ArrayList<LatLng> decodePoly(String encoded) {
        ArrayList<LatLng> poly = new ArrayList<>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;
        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            LatLng p = new LatLng(lat / 1E5,
                    lng / 1E5);
            poly.add(p);
        }

        return poly;
    }

    /**
     * Reads routes[0].geometry as an encoded polyline and routes[0].summary.distance. It returns
     * true only when every field parses; text that is not JSON, including "", or a missing key
     * ends in JSONException and false. Points are appended to routePoints rather than replacing
     * them, so a reused instance keeps earlier routes' points, and they stay even if the summary
     * lookup then fails.
     */
    private boolean extractPointsAndDistancePolyline(final String content) {
        final Boolean ret = false;
        final ArrayList<LatLng> points = new ArrayList<>();
        // Reset first so a failed parse reports 0 instead of the previous route's distance.
        distance = 0.0D;
        try {
            //Получаем точки
            JSONObject json = new JSONObject(content);
            final JSONArray jsonRoutes = json.getJSONArray("routes");
            JSONObject rout0 = jsonRoutes.getJSONObject(0);

            final String polyline = rout0.getString("geometry");
            final ArrayList<LatLng> poly = decodePoly(polyline);
            routePoints.addAll(poly);

            //Получаем дистанцию
            JSONObject summary = rout0.getJSONObject("summary");
            // downloadRoute asks for units=m, so that path yields metres.
            double dist = summary.getDouble("distance");

            distance = dist;

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Main key string first, then the reserve one; only each key's length is logged.
     */
    private void fillApiKeys() {
        fillApiKeys(myRemouteHelper.getString("openrouteservice_key"));
        fillApiKeys(myRemouteHelper.getString("openrouteservice_key_reserve"));

        for (String apiKey : apiKeys) {
            L.d("!!!! api key length " + apiKey.length());
        }

    }

    /**
     * Spaces are stripped, the rest split on commas and empty pieces skipped, so "a, b,,c" adds a,
     * b and c.
     */
    private void fillApiKeys(String apiKeyString) {
        final String rawKeys = apiKeyString.replaceAll(" ", "");
        String apiStrings[] = rawKeys.split(",");
        for (String apiString : apiStrings) {
            if (!apiString.equals("")) {
                apiKeys.add(apiString);
            }
        }
    }


    /**
     * Returns "" when no key was loaded; otherwise a uniformly random key, spreading requests
     * across all loaded keys.
     */
    private String getApiKey() {
        if (apiKeys.size() == 0) {
            return "";
        }
        Random generator = new Random();
        int i = generator.nextInt(apiKeys.size());
        return apiKeys.get(i);
    }

    /**
     * Преобразует координату в строку
     */
    private String round(final double value) {
        // Java's default double-to-text form, so 55.75 becomes "55.75".
        return "" + value;
    }

    /**
     * Coordinates go longitude first, with %2C (comma) inside a pair and %7C (pipe) between origin
     * and destination; the profile in the URL is fixed to driving-car.
     */
    public boolean downloadRoute(final LatLng orig, final LatLng dest) {
        final Boolean ret = false;
        final String scr = "https://api.openrouteservice.org/directions?api_key=" + getApiKey()
                + "&coordinates=" +
                round(orig.longitude) + "%2C" + round(orig.latitude) + "%7C" + round(dest.longitude) + "%2C" + round(dest.latitude)
                + "&profile=driving-car&preference=fastest&format=json&units=m&language=en&geometry=true&geometry_format=encodedpolyline&geometry_simplify=false&instructions=false&instructions_format=text&roundabout_exits=&attributes=&maneuvers=&radiuses=&bearings=&continue_straight=&elevation=false&extra_info=&optimized=true&options=%7B%7D&id=";
        content = new HttpHelper(context).get(scr);
        return extractPointsAndDistancePolyline(content);
    }

    /**
     * Sends a body like {"coordinates":[["lon","lat"],["lon","lat"]],"instructions":"false"},
     * where coordinates are strings because round returns String, and the key travels in the
     * Authorization header. The endpoint can be replaced through the OpenrouteUrl preference.
     */
    public boolean downloadRouteV2(final LatLng orig, final LatLng dest) {
        final Boolean ret = false;
        // The default-preferences string OpenrouteUrl points the request at another server
        final String scr = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("OpenrouteUrl", "https://api.openrouteservice.org/v2/directions/driving-car/json");
        // Stays null only if building the body throws; then no request is sent.
        JSONObject json = null;
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", getApiKey());
        headers.put("Accept", "application/json, application/geo+json, application/gpx+xml, img/png; charset=utf-8");
        headers.put("Content-Type", "application/json; charset=utf-8");


        try {
            json = new JSONObject();
            JSONArray first = new JSONArray();

            first.put(round(orig.longitude));
            first.put(round(orig.latitude));

            JSONArray second = new JSONArray();
            second.put(round(dest.longitude));
            second.put(round(dest.latitude));

            JSONArray bothPoints = new JSONArray();
            bothPoints.put(first);
            bothPoints.put(second);


            json.put("coordinates", bothPoints);
            json.put("instructions", "false");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final HttpHelper httpHelper = new HttpHelper(context);
        if (json != null) {
            content = httpHelper.post(scr, headers, json);
        }

        // Expects the same routes[0] layout with an encoded-polyline geometry as the GET reply.
        return extractPointsAndDistancePolyline(content);
    }

    public double getDistance() {
        return distance;
    }

    /**
     * Returns the internal list itself, so a caller's changes reach this object.
     */
    public ArrayList<LatLng> getPoints() {
        return routePoints;
    }


}
