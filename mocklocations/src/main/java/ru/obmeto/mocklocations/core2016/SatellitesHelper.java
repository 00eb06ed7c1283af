/*
 * Watches GPS satellite status and reports it to a single callback. addOnGpsStatusChangeListener
 * stores the callback and then registers a GPS location listener and a GpsStatus listener. On each
 * satellite-status event the newest GpsStatus is kept in a field and the callback receives the
 * total number of satellites and the number used in the fix. saveSatellites stores that last
 * status as a Gson JSON array under "satellites_array"; loadSatellites reads the string back only
 * to log it, and JSONtoSatellites parses such a string.
 */
package ru.obmeto.mocklocations.core2016;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SatellitesHelper {
    LocationManager mLocationManager;
    Context ct;
    private final Gson gson;
    private PrefHelper mPrefHelper;
    private GpsStatus gpsStatus;
    /**
     * Must be set before status events arrive, because the status listener calls it with no null
     * check; addOnGpsStatusChangeListener sets it before registering.
     */
    GpsStatusChangeListener mGpsStatusChangeListener;
    private LocationListener mlocListener;
    private GpsStatus.Listener mGpsStatusListener;

    private GpsStatus.Listener getGpsStatusListener() {
        return new GpsStatus.Listener() {
            public void onGpsStatusChanged(int event) {

                // Only satellite-status events are handled; started, stopped and first-fix events
                // are ignored.
                switch (event) {
                    case GpsStatus.GPS_EVENT_SATELLITE_STATUS:

                        // Fetches a fresh snapshot on each event and keeps it for saveSatellites.
                        gpsStatus = mLocationManager.getGpsStatus(null);
                        int count = 0;
                        int found = 0;
                        // Example: eight satellites reported, five of them with usedInFix true,
                        // gives onChange(status, 8, 5).
                        for(GpsSatellite satellite: gpsStatus.getSatellites()){
                            count++;
                            if (satellite.usedInFix()){
                                found++;
                            }

                        }
                        mGpsStatusChangeListener.onChange(gpsStatus, count, found);
                        break;

                }

            }
        };

    }

    public SatellitesHelper(Context ct) {
        this.ct = ct;
        mLocationManager = (LocationManager) ct.getSystemService(Context.LOCATION_SERVICE);
        gson = new GsonBuilder().create();
        mPrefHelper = new PrefHelper(ct);

    }

    /**
     * Each call registers a new location listener and status listener in place of those of the
     * call before, so repeated calls keep one of each.
     */
    public void getGpsStatus(){
        // A non-null location listener means both listeners were registered by an earlier call, so
        // both are removed together.
        if (mlocListener != null) {
            mLocationManager.removeUpdates(mlocListener);
            mLocationManager.removeGpsStatusListener(mGpsStatusListener);
        }

        mlocListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {

            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                L.d("extras " + extras.toString());
            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };
        // Asks for GPS updates at most every 10000 ms and 10 m. The location callbacks above do
        // nothing with the updates they receive.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10, mlocListener);
        mGpsStatusListener = getGpsStatusListener();
        mLocationManager.addGpsStatusListener(mGpsStatusListener);
    }

    public void addOnGpsStatusChangeListener(GpsStatusChangeListener mGpsStatusChangeListener) {
        this.mGpsStatusChangeListener = mGpsStatusChangeListener;
        getGpsStatus();
    }

    /**
     * Returns "" for null. Otherwise the satellites are copied from the Iterable into an
     * ArrayList, so Gson writes them as a JSON array.
     */
    public String satellitesToJSON(GpsStatus satellites) {
        if (satellites == null) {
            return "";
        }
        gson.toJson(satellites);
        Iterable<GpsSatellite> newSatellites = satellites.getSatellites();
        ArrayList<GpsSatellite> gpsSatellites = new ArrayList<>();

        for (GpsSatellite mine : newSatellites) {
            gpsSatellites.add(mine);
        }

        String arrayStr = gson.toJson(gpsSatellites);
        return arrayStr;
    }

    /**
     * Gson returns null for an empty string, so the "" written for a missing status parses to
     * null, not to an empty list. The list created first is always replaced.
     */
    public ArrayList<GpsSatellite> JSONtoSatellites(String str) {
        ArrayList<GpsSatellite> arraySatellitesList = new ArrayList<GpsSatellite>();

        Type type = new TypeToken<ArrayList<GpsSatellite>>() {
        }.getType();

        arraySatellitesList = gson.fromJson(str, type);

        return arraySatellitesList;

    }

    public void loadSatellites() {
        String string = mPrefHelper.getString("satellites_array","");
        L.d("получили "+string);
    }

    /**
     * Does nothing until at least one satellite-status event has stored a status.
     */
    public void saveSatellites() {
        if (gpsStatus==null){
            return;
        }
        String string = satellitesToJSON(gpsStatus);
        mPrefHelper.putString("satellites_array", string);
    }

    public void test(){
        GpsStatusEx gpsStatusEx = new GpsStatusEx();


    }

    public interface GpsStatusChangeListener{
        void onChange(GpsStatus satellites, int count, int found);
    }

}
