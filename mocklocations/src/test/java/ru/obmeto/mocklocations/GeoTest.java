/*
 * Plain JUnit checks of Geo's spherical geometry: distance in metres, initial bearing in degrees
 * clockwise from north, a destination from a start point, a bearing and kilometres, and a point
 * part way along a segment. The tolerances are tight, so a change to the earth radius or to a
 * formula shows up at once.
 */
package ru.obmeto.mocklocations;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

public class GeoTest {
    private final Geo geo = new Geo();

    @Test
    public void distanceInMetres() {
        // one degree of a meridian and a quarter of the equator on a sphere of 6 372 795 m
        assertEquals(111226.3, geo.Dlin(0, 0, 1, 0), 1);
        // A quarter of the equator is πR/2; with R = 6 372 795 m that is about 10 010 363 m.
        assertEquals(10010363, geo.Dlin(0, 0, 0, 90), 10);
    }

    @Test
    public void azimuthInDegrees() {
        assertEquals(0, geo.Azimut(0, 0, 1, 0), 1e-6);
        assertEquals(90, geo.Azimut(0, 0, 0, 1), 1e-6);
        assertEquals(180, geo.Azimut(0, 0, -1, 0), 1e-6);
        assertEquals(270, geo.Azimut(0, 0, 0, -1), 1e-6);
        // the great circle from 50N 0E to 50N 10E starts north of east
        assertEquals(86.17, geo.Azimut(50, 0, 50, 10), 0.01);
    }

    @Test
    public void pointFromAzimuthComesBack() {
        LatLng start = new LatLng(55.75, 37.62);
        // The distance is given here in kilometres while Dlin answers in metres, hence 5 against
        // 5000.
        LatLng end = geo.GetLocationFromAzimut(start, 30, 5); // 5 km
        assertEquals(5000, geo.Dlin(start.latitude, start.longitude, end.latitude, end.longitude), 0.01);
        assertEquals(30, geo.Azimut(start.latitude, start.longitude, end.latitude, end.longitude), 1e-6);
    }

    @Test
    public void otrezokStepsAlongTheSegment() {
        double total = geo.Dlin(55.0, 37.0, 55.01, 37.02);
        LatLng p = geo.Otrezok(55.0, 37.0, 55.01, 37.02, 300); // 300 m
        assertEquals(300, geo.Dlin(55.0, 37.0, p.latitude, p.longitude), 0.01);
        // The two parts adding up to the total show that the point lies on the segment, not just
        // 300 m from the start in some other direction.
        assertEquals(total - 300, geo.Dlin(p.latitude, p.longitude, 55.01, 37.02), 0.01);
    }
}
