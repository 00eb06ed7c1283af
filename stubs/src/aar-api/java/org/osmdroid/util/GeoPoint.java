// Compile-time stand-in for osmdroid-android's GeoPoint (an AAR, which stubs/ cannot compile
// against), the members the routing stand-in uses. Seen only through javac's source path
// (stubs/pom.xml), so no class is made of it; at run time the app's osmdroid supplies the real one.
package org.osmdroid.util;

public class GeoPoint {
    public GeoPoint(double latitude, double longitude) {
        // Every member throws here; the real GeoPoint stores and returns the coordinates.
        throw new UnsupportedOperationException("compile-time stand-in");
    }

    public double getLatitude() {
        throw new UnsupportedOperationException("compile-time stand-in");
    }

    public double getLongitude() {
        throw new UnsupportedOperationException("compile-time stand-in");
    }
}
