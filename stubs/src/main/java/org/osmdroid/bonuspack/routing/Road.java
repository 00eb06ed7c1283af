// Stand-in for osmbonuspack's Road (JitPack only, not served here): a route's status, length,
// duration and points, as OSRMRoadManager fills them.
package org.osmdroid.bonuspack.routing;

import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;

/**
 * Lacks the real class's nodes, legs and bounding box.
 */
public class Road {
    public static final int STATUS_OK = 0;
    public static final int STATUS_TECHNICAL_ISSUE = 1;

    public int mStatus = STATUS_TECHNICAL_ISSUE;
    /**
     * In km.
     */
    public double mLength;
    /**
     * In seconds.
     */
    public double mDuration;
    /**
     * Empty unless the server answered with a route.
     */
    public ArrayList<GeoPoint> mRouteHigh = new ArrayList<>();
}
