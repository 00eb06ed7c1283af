/*
 * Spherical geometry helpers for map points: the haversine distance, the initial bearing, and the
 * point reached from a start along a bearing. Otrezok chains the last two. It takes the bearing
 * from Azimut and passes it, with the step in kilometres, to GetLocationFromAzimut, so a caller
 * can walk a segment step by step. The class holds no state beyond the shared radius.
 */
package ru.obmeto.mocklocations;

import com.google.android.gms.maps.model.LatLng;

/**
 * Geometry on a sphere of radius 6 372 795 m (the radius EngGPS.CalculateDistance uses).
 * Distances are in metres unless a name says km, azimuths in degrees clockwise from north.
 */
public class Geo {

    private static final double R = 6372795;

    public Geo() {
    }

    /**
     * Distance between two points in metres (haversine).
     */
    public double Dlin(double lat1, double lon1, double lat2, double lon2) {
        double f1 = Math.toRadians(lat1);
        double f2 = Math.toRadians(lat2);
        double dF = (f2 - f1) / 2;
        double dL = Math.toRadians(lon2 - lon1) / 2;
        double a = Math.sin(dF) * Math.sin(dF) + Math.cos(f1) * Math.cos(f2) * Math.sin(dL) * Math.sin(dL);
        // Math.min keeps sqrt(a) at 1 or below, because rounding can push it just past 1 for
        // antipodal points and asin would then give NaN. Example: two points one degree of
        // latitude apart give a = sin²(0.5°) ≈ 7.6e-5, which is about 111 km.
        return 2 * R * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /**
     * Initial bearing from the first point to the second, in degrees from 0 to 360.
     */
    public double Azimut(double lat1, double lon1, double lat2, double lon2) {
        double f1 = Math.toRadians(lat1);
        double f2 = Math.toRadians(lat2);
        double dL = Math.toRadians(lon2 - lon1);
        double y = Math.sin(dL) * Math.cos(f2);
        double x = Math.cos(f1) * Math.sin(f2) - Math.sin(f1) * Math.cos(f2) * Math.cos(dL);
        double az = Math.toDegrees(Math.atan2(y, x));
        // atan2 returns -180..180, and adding 360 then taking the remainder maps -90 (due west) to
        // 270 while 90 stays 90.
        return (az + 360) % 360;
    }

    /**
     * The point km kilometres from location along the azimuth (degrees). A negative km goes the
     * opposite way.
     */
    public LatLng GetLocationFromAzimut(LatLng location, double azimut, double km) {
        // Angular distance in radians: 1 km gives 1000 / 6372795 ≈ 1.57e-4.
        double d = km * 1000 / R;
        double az = Math.toRadians(azimut);
        double f1 = Math.toRadians(location.latitude);
        double l1 = Math.toRadians(location.longitude);
        double f2 = Math.asin(Math.sin(f1) * Math.cos(d) + Math.cos(f1) * Math.sin(d) * Math.cos(az));
        double l2 = l1 + Math.atan2(Math.sin(az) * Math.sin(d) * Math.cos(f1),
                Math.cos(d) - Math.sin(f1) * Math.sin(f2));
        // LatLng wraps a longitude beyond ±180 back into range, so l2 is not normalised here.
        return new LatLng(Math.toDegrees(f2), Math.toDegrees(l2));
    }

    /**
     * The point step metres from the first point along the segment to the second.
     */
    public LatLng Otrezok(double lat1, double lon1, double lat2, double lon2, double step) {
        double az = Azimut(lat1, lon1, lat2, lon2);
        // step is in metres and GetLocationFromAzimut takes kilometres, hence the division. A step
        // longer than the segment carries on past the second point along the same bearing.
        return GetLocationFromAzimut(new LatLng(lat1, lon1), az, step / 1000);
    }
}
