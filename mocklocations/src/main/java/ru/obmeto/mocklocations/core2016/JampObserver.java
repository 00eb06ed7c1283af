/*
 * Runs as an unbound Android service that subscribes to every GPS fix from onCreate until
 * onDestroy and compares each fix with the one before it. onLocationChanged keeps the previous fix
 * in lastLocation and passes both positions to Geo.Dlin to get a distance in metres. A fix that
 * covers more ground than the speed limit allows produces a broadcast, and the same broadcast also
 * reports a failed subscription.
 */
package ru.obmeto.mocklocations.core2016;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import ru.obmeto.mocklocations.Geo;

/**
 * Watches GPS fixes while it runs and broadcasts "jamp" (extra "s", a line of text) for every fix
 * that lies further from the previous one than MAX_SPEED allows in the time between them.
 */
public class JampObserver extends Service implements LocationListener {
    public static final String JAMP_BROADCAST = "jamp";
    public static final String JAMP_TEXT = "s";
    private static final double MAX_SPEED = 100; // м/с, 360 км/ч

    private LocationManager mLocationManager;
    private Location lastLocation;
    private final Geo mGeo = new Geo();

    @Override
    public void onCreate() {
        super.onCreate();
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // A minimum time and distance of 0 request every fix; without the location permission
            // this throws SecurityException, and the message goes out as a broadcast line instead
            // of ending the service.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        } catch (SecurityException | IllegalArgumentException e) {
            send("\n" + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        mLocationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void send(String s) {
        sendBroadcast(new Intent(JAMP_BROADCAST).putExtra(JAMP_TEXT, s));
    }

    @Override
    public void onLocationChanged(Location location) {
        if (lastLocation != null) {
            double distance = mGeo.Dlin(lastLocation.getLatitude(), lastLocation.getLongitude(),
                    location.getLatitude(), location.getLongitude());
            // Fix times are in milliseconds, so the difference becomes seconds with a fraction:
            // 1000000 to 1001000 gives 1.0.
            double seconds = (location.getTime() - lastLocation.getTime()) / 1000.0;
            // The allowed distance is never less than MAX_SPEED metres, because gaps under a
            // second count as one second. For example, 13 m in 1.0 s stays under 100 m and is
            // ignored, while 5.5 km in 1.0 s is sent with the rounded metres and the raw seconds.
            if (distance > MAX_SPEED * Math.max(seconds, 1)) {
                send("\n" + Math.round(distance) + " m / " + seconds + " s");
            }
        }
        // The fix is stored whether or not a jump was reported, so each fix is compared only with
        // the one just before it.
        lastLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
