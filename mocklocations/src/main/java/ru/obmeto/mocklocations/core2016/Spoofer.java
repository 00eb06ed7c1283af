/*
 * Pushes fake locations through the fused location provider of Google Play services. The
 * constructor starts connecting a GoogleApiClient, and onConnected turns mock mode on; until the
 * client is connected, mockLocation drops fixes and returns false. getGPSLocation builds GPS fixes
 * stamped with the current wall-clock and elapsed time and remembers each one to set speed and
 * bearing on the next. Network fixes carry no speed or bearing. stop turns mock mode off and then
 * disconnects.
 */
package ru.obmeto.mocklocations.core2016;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import java.util.concurrent.TimeUnit;

import ru.obmeto.mocklocations.Geo;

public class Spoofer implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

    /**
     * Previous GPS fix from getGPSLocation, used for speed and bearing of the next one; network
     * fixes do not update it.
     */
    private Location LastLocation = null;

    private Context ct;

    private boolean isConnected = false;
    private GoogleApiClient mGoogleApiClient;
    private int counter = 0;


    public Spoofer(Context cntx) {
        ct = cntx;
        // The field is always null in a new instance, so every instance builds its own client.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(ct)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        // connect is asynchronous; mock mode is enabled later, in onConnected.
        mGoogleApiClient.connect();
    }

    private void sleep(double sec) {
        try {
            // Seconds are truncated to whole milliseconds, so 0.0015 s sleeps 1 ms; an interrupt
            // is printed and cuts the sleep short.
            TimeUnit.MILLISECONDS.sleep((long) (sec * 1000));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void waitConnect() {
        // Waits a fixed second without checking the connection.
        sleep(1);

    }

    Location getGPSLocation(LatLng latLng, double altitude, float accuracy, float speed, Bundle bundle) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        location.setAltitude(altitude);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Elapsed-realtime nanos are set only from API 17 on, where the setter exists.
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        }
        // The first fix reports speed 0 because there is no earlier fix.
        if (LastLocation == null) {
            location.setSpeed(0);
        } else {
            location.setSpeed(speed);
            // Bearing is set only when latitude and longitude both changed, so a purely
            // north-south or east-west move gets no bearing; the non-short-circuit & gives the
            // same result here as &&.
            if (location.getLatitude() != LastLocation.getLatitude() & location.getLongitude() != LastLocation.getLongitude()) {
                location.setBearing((float) new Geo().Azimut(LastLocation.getLatitude(), LastLocation.getLongitude(), location.getLatitude(), location.getLongitude()));
            }
        }
        LastLocation = location;
        return location;
    }

    public Location getLastLocation() {
        Location lastLocation;
        // Returns null while the client is not connected.
        if (mGoogleApiClient.isConnected()) {
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        } else {
            Log.d("MyLog", "Google servises не готов");
            lastLocation = null;
        }

        return lastLocation;
    }

    public Location getNETWORKLocation(LatLng latLng, float accuracy, Bundle bundle) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);

        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        }
        return location;
    }

    public void mockGPSLocation(LatLng latLng, double altitude, float accuracy, float speed, Bundle bundle) {
        Location location = getGPSLocation(latLng, altitude, accuracy, speed, bundle);
        mockLocation(location);
    }

    public boolean mockLocation(Location location) {
        Boolean res = false;
        // While not connected, the fix is dropped and false is returned.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.setMockLocation(mGoogleApiClient, location);
            res = true;
        }
        return res;
    }

    public void mockNETWORKLocation(LatLng latLng, float accuracy, Bundle bundle) {
        Location location = getNETWORKLocation(latLng, accuracy, bundle);
        mockLocation(location);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Turns mock mode on as soon as the client connects, since setMockLocation needs it.
        LocationServices.FusedLocationApi.setMockMode(mGoogleApiClient, true);
    }

    @Override
    public void onConnectionSuspended(int i) {
        isConnected = false;
        Log.d("MyLog", "Google servises ConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        isConnected = false;
        Log.d("MyLog", "Google servises ConnectionFailed");
    }

    /**
     * Sends one GPS and one network fix at a fixed longitude, with latitude 40 plus a counter that
     * rises by one per call, so each call moves one degree of latitude. It sets mock mode again
     * first and does not check the connection.
     */
    public void setLoc() {
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(counter + 40);
        gps.setLongitude(52);
        gps.setAltitude(123);
        gps.setAccuracy(10);
        gps.setTime(System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            gps.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        }
        Location net = new Location(LocationManager.NETWORK_PROVIDER);
        net.setLatitude(counter + 40);
        counter++;
        net.setLongitude(52);
        net.setAltitude(123);
        net.setAccuracy(10);
        net.setTime(System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            net.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        }
        LocationServices.FusedLocationApi.setMockMode(mGoogleApiClient, true);
        LocationServices.FusedLocationApi.setMockLocation(mGoogleApiClient, gps);
        LocationServices.FusedLocationApi.setMockLocation(mGoogleApiClient, net);
    }

    public void stop() {
        // Mock mode is switched off before disconnecting, while the client can still take the
        // call; an unconnected client cannot take it.
        if (mGoogleApiClient.isConnected())
            LocationServices.FusedLocationApi.setMockMode(mGoogleApiClient, false);
        mGoogleApiClient.disconnect();
    }

}
