// Compile-time stand-in for osmdroid-android's Polyline, the members the routing stand-in uses.
// Seen only through javac's source path (stubs/pom.xml), so no class is made of it; at run time the
// app's osmdroid supplies the real one.
package org.osmdroid.views.overlay;

import org.osmdroid.util.GeoPoint;

import java.util.List;

public class Polyline {
    public Polyline() {
        // Throws here, as setPoints does; the real Polyline keeps the points to draw them.
        throw new UnsupportedOperationException("compile-time stand-in");
    }

    public void setPoints(List<GeoPoint> points) {
        throw new UnsupportedOperationException("compile-time stand-in");
    }
}
