// Stand-in for osmbonuspack's RoadManager (JitPack only, not served here), what provider/UniverseMap
// calls: a road through waypoints, and the osmdroid line that draws it.
package org.osmdroid.bonuspack.routing;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Polyline;

import java.util.ArrayList;

public abstract class RoadManager {

    public abstract Road getRoad(ArrayList<GeoPoint> waypoints);

    /**
     * The real method also sets a line colour and width.
     */
    public static Polyline buildRoadOverlay(Road road) {
        Polyline roadOverlay = new Polyline();
        roadOverlay.setPoints(road.mRouteHigh);
        return roadOverlay;
    }
}
