/*
 * Call setCentralPoint before the first getNewLocation, because the offset needs a centre. Setting
 * a new centre clears the last point, so the next call draws a new one at once. The drawn point
 * lies at a random bearing and a random distance of up to the radius.
 */
package ru.obmeto.mocklocations.core2016;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import ru.obmeto.mocklocations.Files;
import ru.obmeto.mocklocations.Geo;

/**
 * A standing point that floats around a centre within the standing radius from Files. Each
 * getNewLocation call counts timeSleep seconds; once more than randomizeTime seconds have passed a
 * new random point is chosen, otherwise the last one is returned.
 */
public class FloatingStandHelper {
    private final float radius; // в метрах
    private final Geo mGeo = new Geo();
    private LatLng centralPoint;
    private LatLng lastPoint;
    private double randomizeTime = 1;
    private double timeSleep = 1;
    private double counter = 0;

    public FloatingStandHelper(Context context) {
        radius = new Files(context).GetStandingRadius();
    }

    public void setCentralPoint(LatLng centralPoint) {
        this.centralPoint = centralPoint;
        lastPoint = null;
    }

    public void setRandomizeTime(double randomizeTime) {
        this.randomizeTime = randomizeTime;
    }

    public void setTimeSleep(double timeSleep) {
        this.timeSleep = timeSleep;
    }

    public LatLng getNewLocation() {
        counter += timeSleep;
        // Example: with timeSleep 1 and randomizeTime 5, a new point is drawn on the sixth call
        // after a draw, because counter must exceed 5, not just reach it.
        if (lastPoint == null || counter > randomizeTime) {
            counter = 0;
            // sqrt spreads the points evenly over the circle
            double distance = radius * Math.sqrt(Math.random());
            // radius is in metres and GetLocationFromAzimut takes kilometres, hence the division.
            lastPoint = mGeo.GetLocationFromAzimut(centralPoint, 360 * Math.random(), distance / 1000);
        }
        return lastPoint;
    }
}
