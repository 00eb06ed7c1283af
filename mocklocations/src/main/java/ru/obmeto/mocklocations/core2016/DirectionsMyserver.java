/*
 * Chooses an OSRM server for the start point, then fetches and parses a route from it. getServer
 * walks the areas from the remote settings in order. It uses the first area that has servers and
 * whose extent contains the start, and draws one of its servers by weight. downloadRoute builds
 * the URL from that server's address and port, applies its timeout to HttpHelper and decodes the
 * geometry with DirectionsGoogle.decodePoly. Callers read getPoints and getDistance after a true
 * return; otherwise the distance stays zero.
 */
package ru.obmeto.mocklocations.core2016;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a route between two points from the app's own OSRM servers and keeps its points and its
 * length in metres. The servers come from the remote setting my_server_settings: the area whose
 * extent holds the start is used, and one of its servers is picked at random by weight.
 */
public class DirectionsMyserver {
    Context context;
    private final String routeMode;
    private final OsrmServerSettings settings;

    private ArrayList<LatLng> routePoints;
    private double distance;

    public DirectionsMyserver(Context context) {
        this.context = context;
        routePoints = new ArrayList<>();
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final String routeType = preferences.getString("RouteType", DirectionsOpenroute.ROUTE_TYPE_DRIVING);
        // OSRM profile names: walking maps to foot, and everything else to driving.
        routeMode = routeType.equals(DirectionsOpenroute.ROUTE_TYPE_WALKING) ? "foot" : "driving";
        settings = new OsrmServerSettings(new RemouteHelper(null).getString(RemouteHelper.MY_SERVER_SETTINGS));
    }

    /**
     * Ray casting over every ring of the area.
     */
    private boolean isInArea(OsrmServerSettings.AreaServers area, LatLng point) {
        // An area without an extent never matches, so its servers are never picked.
        if (area.getExtentPoly() == null) return false;
        for (ArrayList<LatLng> ring : area.getExtentPoly()) {
            boolean inside = false;
            // j trails i by one and starts at the last vertex, so each pass tests the edge (j, i)
            // and the ring closes without repeating its first point.
            for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
                LatLng a = ring.get(i);
                LatLng b = ring.get(j);
                // The edge must straddle the point's latitude, which also keeps the divisor
                // non-zero. The crossing longitude is then computed, and the edge counts if the
                // point lies west of it. An odd number of crossings means inside.
                if ((a.latitude > point.latitude) != (b.latitude > point.latitude)
                        && point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude)
                        / (b.latitude - a.latitude) + a.longitude) {
                    inside = !inside;
                }
            }
            // Each ring is tested on its own, so a point inside any ring matches, and no ring acts
            // as a hole.
            if (inside) return true;
        }
        return false;
    }

    private OsrmServerSettings.Server getServer(LatLng point) {
        for (OsrmServerSettings.AreaServers area : settings.getAreaServersArray()) {
            if (area.getServers() == null || !isInArea(area, point)) continue;
            double sum = 0;
            for (OsrmServerSettings.Server server : area.getServers()) sum += weight(server);
            // Weighted draw. Example: weights 1 and 3 give a sum of 4; an r in [0,1) returns the
            // first server and an r in [1,4) the second.
            double r = Math.random() * sum;
            for (OsrmServerSettings.Server server : area.getServers()) {
                r -= weight(server);
                if (r < 0) return server;
            }
            // Reached when r never drops below zero, for example when every weight is zero.
            return area.getServers().get(0);
        }
        return null;
    }

    private double weight(OsrmServerSettings.Server server) {
        return server.weight == null ? 1 : server.weight;
    }

    public boolean downloadRoute(final LatLng orig, final LatLng dest) {
        distance = 0.0D;
        OsrmServerSettings.Server server = getServer(orig);
        if (server == null || server.adress == null) return false;
        // An address without an http prefix gets plain http, and an empty or null port adds
        // nothing.
        String base = server.adress.startsWith("http") ? server.adress : "http://" + server.adress;
        if (server.port != null && !server.port.equals("")) base = base + ":" + server.port;
        // OSRM takes longitude before latitude
        final String scr = base + "/route/v1/" + routeMode + "/"
                + orig.longitude + "," + orig.latitude + ";" + dest.longitude + "," + dest.latitude
                + "?overview=full&geometries=polyline";
        HttpHelper httpHelper = new HttpHelper(context);
        // A zero or negative timeout leaves HttpHelper's own timeout in place.
        if (server.timeoutInMs > 0) httpHelper.setTimeoutInMs(server.timeoutInMs);
        String content = httpHelper.get(scr);
        try {
            JSONObject json = new JSONObject(content);
            // OSRM reports success as code Ok, with that exact casing.
            if (!json.optString("code").equals("Ok")) return false;
            JSONObject route = json.getJSONArray("routes").getJSONObject(0);
            ArrayList<LatLng> poly = DirectionsGoogle.decodePoly(route.getString("geometry"));
            // OSRM gives the route distance in metres.
            double dist = route.getDouble("distance");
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
