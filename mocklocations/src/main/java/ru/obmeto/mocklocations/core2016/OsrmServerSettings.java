/*
 * Reads a JSON configuration of routing servers grouped by geographic area. Each entry of
 * "areaServersArray" becomes an AreaServers holding polygons from "extentPoly" and servers from
 * "servers". Polygons are read from GeoJSON-style features by jsonToArray, and each server object
 * is mapped onto Server fields by Gson.
 */
package ru.obmeto.mocklocations.core2016;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OsrmServerSettings {

    public ArrayList<AreaServers> areaServersArray;

    public OsrmServerSettings(String json) {
        Gson gson = new GsonBuilder().create();
        areaServersArray = new ArrayList<AreaServers>();

        JSONObject root;
        try {
            // A JSONException anywhere ends parsing. Areas added before it are kept, and the area
            // in progress is dropped, because it is added only after its servers.
            root = new JSONObject(json);
            JSONArray areaServersJSONArray = root.getJSONArray("areaServersArray");
            for (int i = 0; i < areaServersJSONArray.length(); i++) {
                AreaServers item = new AreaServers();
                JSONObject itemJSON = areaServersJSONArray.getJSONObject(i);
                item.extentPoly = jsonToArray(itemJSON.getJSONObject("extentPoly"));
                JSONArray serversObjects = itemJSON.getJSONArray("servers");
                for (int k = 0; k < serversObjects.length(); k++) {
                    // Gson matches JSON keys to the field names adress, port, weight, name and
                    // timeoutInMs; a missing key leaves the field null or 0.
                    Server server = gson.fromJson(serversObjects.getJSONObject(k).toString(), Server.class);
                    // The servers list is created lazily, so an area with an empty "servers" array
                    // keeps servers null.
                    if (item.servers == null) {
                        item.servers = new ArrayList<Server>();
                    }
                    item.servers.add(server);
                }
                areaServersArray.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads each feature's geometry.coordinates[0], the outer ring of a GeoJSON polygon, so holes
     * are ignored. A missing "features" or "coordinates" key gives null from optJSONArray, and the
     * NullPointerException that follows is not caught here.
     */
    public static ArrayList<ArrayList<LatLng>> jsonToArray(JSONObject jsonObject) {
        ArrayList<ArrayList<LatLng>> result = new ArrayList<ArrayList<LatLng>>();
        try {
            JSONArray features_geometry_coordinates = jsonObject.optJSONArray("features");
            for (int i = 0; i < features_geometry_coordinates.length(); i++) {
                ArrayList<LatLng> points_item = new ArrayList<LatLng>();
                JSONObject item = features_geometry_coordinates.getJSONObject(i);
                JSONObject geometry = item.getJSONObject("geometry");
                JSONArray geometry_coordinates = geometry.optJSONArray("coordinates");
                JSONArray coordinates_features_geometry_coordinates = geometry_coordinates.getJSONArray(0);
                int poly_Count = coordinates_features_geometry_coordinates.length();
                for (int p = 0; p < poly_Count; p++) {
                    JSONArray latLon = coordinates_features_geometry_coordinates.getJSONArray(p);
                    // GeoJSON positions are [longitude, latitude], so the order is swapped. For
                    // example, [37.6, 55.7] becomes LatLng(55.7, 37.6).
                    points_item.add(new LatLng(latLon.getDouble(1), latLon.getDouble(0)));
                }
                result.add(points_item);
            }
        } catch (JSONException e) {
            L.d("jsonError");
            e.printStackTrace();
        }
        // After a JSONException, only the polygons completed before it are returned.
        return result;
    }

    public ArrayList<AreaServers> getAreaServersArray() {
        return areaServersArray;
    }

    /**
     * Filled only by Gson in the constructor.
     */
    public static class Server {
        String adress;
        String port;
        Double weight;
        String name;
        int timeoutInMs;
    }

    /**
     * One area: its extent polygons and the servers listed for it.
     */
    public static class AreaServers {
        private ArrayList<ArrayList<LatLng>> extentPoly;
        private ArrayList<Server> servers;

        public ArrayList<ArrayList<LatLng>> getExtentPoly() {
            return extentPoly;
        }

        public ArrayList<Server> getServers() {
            return servers;
        }
    }
}
