// Stand-in for osmbonuspack's OSRMRoadManager (JitPack only, not served here), what
// provider/UniverseMap calls: asks an OSRM server's route service (/route/v1/driving, GeoJSON
// geometry) for the road through the waypoints. The server is the first one that the app's remote
// setting my_server_settings names ({"areaServersArray":[{"servers":[{"adress":…,"port":…}]}]}).
package org.osmdroid.bonuspack.routing;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class OSRMRoadManager extends RoadManager {
    private String mServiceUrl;
    private int mTimeoutInMs = 10000;

    /**
     * The real class has a public default server that setService can replace, while this stub
     * ignores the context and has no server unless the remote setting names one.
     */
    public OSRMRoadManager(Context context) {
        try {
            JSONArray areas = new JSONObject(FirebaseRemoteConfig.getInstance().getString("my_server_settings"))
                    .getJSONArray("areaServersArray");
            for (int i = 0; i < areas.length() && mServiceUrl == null; i++) {
                JSONArray servers = areas.getJSONObject(i).optJSONArray("servers");
                if (servers != null && servers.length() > 0) {
                    JSONObject server = servers.getJSONObject(0);
                    String adress = server.getString("adress");
                    mServiceUrl = adress.startsWith("http") ? adress : "http://" + adress;
                    if (!server.optString("port").isEmpty()) {
                        mServiceUrl = mServiceUrl + ":" + server.optString("port");
                    }
                    if (server.optInt("timeoutInMs") > 0) {
                        mTimeoutInMs = server.optInt("timeoutInMs");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks on the network. Without a server, or when it gives no route, the road has
     * STATUS_TECHNICAL_ISSUE and no points.
     */
    @Override
    public Road getRoad(ArrayList<GeoPoint> waypoints) {
        Road road = new Road();
        // On failure the real class returns a straight line through the waypoints, while this stub
        // returns a road with no points.
        if (mServiceUrl == null) {
            return road;
        }
        // OSRM takes longitude before latitude
        StringBuilder url = new StringBuilder(mServiceUrl).append("/route/v1/driving/");
        for (int i = 0; i < waypoints.size(); i++) {
            if (i > 0) {
                url.append(';');
            }
            url.append(waypoints.get(i).getLongitude()).append(',').append(waypoints.get(i).getLatitude());
        }
        url.append("?overview=full&geometries=geojson");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setConnectTimeout(mTimeoutInMs);
            connection.setReadTimeout(mTimeoutInMs);
            StringBuilder content = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                content.append(line);
            }
            reader.close();
            JSONObject json = new JSONObject(content.toString());
            if (!json.optString("code").equals("Ok")) {
                return road;
            }
            JSONObject route = json.getJSONArray("routes").getJSONObject(0);
            JSONArray coordinates = route.getJSONObject("geometry").getJSONArray("coordinates");
            for (int i = 0; i < coordinates.length(); i++) {
                JSONArray lonLat = coordinates.getJSONArray(i);
                road.mRouteHigh.add(new GeoPoint(lonLat.getDouble(1), lonLat.getDouble(0)));
            }
            road.mLength = route.getDouble("distance") / 1000;
            road.mDuration = route.getDouble("duration");
            // Only the first route's points, length and duration are set here, unlike the real
            // class, which also fills nodes and legs.
            road.mStatus = Road.STATUS_OK;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return road;
    }
}
