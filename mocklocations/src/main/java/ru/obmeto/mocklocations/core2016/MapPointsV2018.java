/*
 * Builds a route between a start and a finish point, entirely inside the constructor. The point
 * list starts with the start point. When the "RouteOnRoads" preference is on (it defaults to
 * true), downloaded road points are appended, and the finish point is added last. Downloading
 * tries Google several times, then a server of the application's own, then Openroute, and logs an
 * analytics event for each outcome. getDistance adds the last provider's distance to straight-line
 * legs that join the start and finish to the downloaded points.
 */
package ru.obmeto.mocklocations.core2016;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import ru.obmeto.mocklocations.Files;

public class MapPointsV2018 {

    private static final int GOOGLE_DOWNLOAD_ATTEMPT = 3;
    /**
     * Analytics event names logged as the provider chain moves from one step to the next.
     */
    private final String FIRE_ROUTE_GOOGLE = "route_google";
    private final String FIRE_ROUTE_GOOGLE_FALL = "route_google_fall";
    private final String FIRE_ROUTE_YOURS = "route_open_street";
    private final String FIRE_ROUTE_YOURS_FALL = "route_open_street_fall";
    private final String FIRE_ROUTE_MYSERVER = "route_myserver";
    private final String FIRE_ROUTE_MYSERVER_FALL = "route_myserver_fall";
    /**
     * Distance copied from the most recent provider call; each call overwrites it, whether or not
     * that call succeeded.
     */
    private double distance = 0;
    /**
     * Holds the start point, then any downloaded points, then the finish point; getPoints hands
     * out this same list object.
     */
    private ArrayList<LatLng> routePoints = new ArrayList<LatLng>();
    private LatLng finishPoint;
    private static final String FIRE_ROUTE_OPENSTREETMAP = "route_openstreetmaps";
    private static final String FIRE_ROUTE_OPENSTREETMAP_FALL = "route_openstreetmaps_fall";
    private Context context;
    private LatLng startPoint;
    private final FirebaseAnalytics mFirebaseAnalytics;

    private static final String FIRE_DOWNLOAD_FULL = "download_route_full";
    private static final String FIRE_DOWNLOAD_FREE = "download_route_free";

    private final Files mFiles;
    private final SharedPreferences sp;
    private final RemouteHelper mRemouteHelper;
    private final PrefHelper mPrefHelper;

    /**
     * The whole provider chain, including the sleeps between Google attempts, runs synchronously
     * here, so construction lasts as long as the downloads do.
     */
    public MapPointsV2018(LatLng startPointP, LatLng finishPointP, Context context) {
        startPoint = startPointP;
        finishPoint = finishPointP;
        this.context = context;
        mFiles = new Files(context);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean RouteOnRoads = sp.getBoolean("RouteOnRoads", true);
        mRemouteHelper = new RemouteHelper(null);
        mPrefHelper = new PrefHelper(context);
        // The start point is added before downloading and the finish point after it, so downloaded
        // points fall between them.
        routePoints.add(startPoint);
        if (RouteOnRoads) {
            downloadRoute();
        }
        routePoints.add(finishPoint);
    }

    /**
     * Location.distanceTo gives metres as a float, which is rounded to whole metres. For example,
     * 1234.6 becomes 1235.
     */
    private double calculateDistance(LatLng ll1, LatLng ll2) {
        Location l1 = new Location("test");
        l1.setLatitude(ll1.latitude);
        l1.setLongitude(ll1.longitude);
        Location l2 = new Location("test");
        l2.setLatitude(ll2.latitude);
        l2.setLongitude(ll2.longitude);
        return Math.round((double) l2.distanceTo(l1));
    }

    private boolean downloadGoogleRoute() {
        DirectionsGoogle directionsGoogle = new DirectionsGoogle(context);
        boolean downloadSyccessful = directionsGoogle.downloadRoute(startPoint, finishPoint);
        // Whatever points the provider holds are appended, and its distance is copied, whatever
        // flag the download returned.
        routePoints.addAll(directionsGoogle.getPoints());
        distance = directionsGoogle.getDistance();
        return downloadSyccessful;
    }

    private boolean downloadMyserverRoute() {
        DirectionsMyserver directionsMyserver = new DirectionsMyserver(context);
        boolean downloadSyccessful = directionsMyserver.downloadRoute(startPoint, finishPoint);
        routePoints.addAll(directionsMyserver.getPoints());
        distance = directionsMyserver.getDistance();
        return downloadSyccessful;
    }

    private boolean downloadOpenrouteRoute() {
        DirectionsOpenroute directionsOpenroute = new DirectionsOpenroute(context);
        boolean downloadSyccessful = directionsOpenroute.downloadRouteV2(startPoint, finishPoint);
        routePoints.addAll(directionsOpenroute.getPoints());
        distance = directionsOpenroute.getDistance();
        return downloadSyccessful;
    }

    /**
     * Each provider is tried only if all earlier ones failed. The result only says whether any of
     * them succeeded, and the constructor ignores it.
     */
    private boolean downloadRoute() {
        boolean downloadSyccessful = false;
        sendFreeFullStatistic();
        // If this count is 0, the loop never runs, so Google is skipped and its failure event is
        // logged at once.
        long googleDownloadAttempt = getGoogleDownloadAttempts();
        L.d("googleDownloadAttempt " + googleDownloadAttempt);
        for (int i = 0; i < googleDownloadAttempt; i++) {
            L.d("attempt");
            downloadSyccessful = downloadGoogleRoute();
            if (downloadSyccessful) {
                mFirebaseAnalytics.logEvent(FIRE_ROUTE_GOOGLE, new Bundle());
                L.d(FIRE_ROUTE_GOOGLE);
                break;
            }
            // The 30 ms pause also follows the last failed attempt, before the fallback begins.
            try {
                TimeUnit.MILLISECONDS.sleep(30);
            } catch (InterruptedException e) {
                // An interrupt is printed and swallowed, and the attempts go on.
                e.printStackTrace();
            }
        }
        if (!downloadSyccessful) {
            mFirebaseAnalytics.logEvent(FIRE_ROUTE_GOOGLE_FALL, new Bundle());
            L.d(FIRE_ROUTE_GOOGLE_FALL);

            downloadSyccessful = downloadMyserverRoute();
            if (downloadSyccessful) {
                mFirebaseAnalytics.logEvent(FIRE_ROUTE_MYSERVER, new Bundle());
                L.d(FIRE_ROUTE_MYSERVER);
            }
        }

        // Openroute is reached only when Google and the server both failed. The event logged
        // before trying it uses the "route_open_street_fall" name.
        if (!downloadSyccessful) {
            mFirebaseAnalytics.logEvent(FIRE_ROUTE_YOURS_FALL, new Bundle());
            L.d(FIRE_ROUTE_YOURS_FALL);
            downloadSyccessful = downloadOpenrouteRoute();
            if (downloadSyccessful) {
                mFirebaseAnalytics.logEvent(FIRE_ROUTE_OPENSTREETMAP, new Bundle());
                L.d(FIRE_ROUTE_OPENSTREETMAP);
            } else {
                mFirebaseAnalytics.logEvent(FIRE_ROUTE_OPENSTREETMAP_FALL, new Bundle());
                L.d(FIRE_ROUTE_OPENSTREETMAP_FALL);
            }
        }
        return downloadSyccessful;
    }

    private boolean downloadYoursRoute() {
        DirectionsYours directionsYours = new DirectionsYours(context);
        boolean downloadSyccessful = directionsYours.downloadRoute(startPoint, finishPoint);
        routePoints.addAll(directionsYours.getPoints());
        distance = directionsYours.getDistance();
        return downloadSyccessful;
    }

    /**
     * A stored "RouteProvider" of "google_directions_api" limits Google to a single attempt. Any
     * other value takes the count from mRemouteHelper under "google_directions_attempts".
     */
    private Long getGoogleDownloadAttempts() {
        String routeDirectionProvider = mPrefHelper.getString("RouteProvider", "", true);
        if (routeDirectionProvider.equals("google_directions_api"))
            return 1L;
        else
            return mRemouteHelper.getLong("google_directions_attempts");
    }

    private void sendFreeFullStatistic() {
        String fire_free_full = FIRE_DOWNLOAD_FREE;
        // A value of 1 from GetIsFullVersion selects the full-version event; anything else logs
        // the free one.
        if (mFiles.GetIsFullVersion() == 1) {
            fire_free_full = FIRE_DOWNLOAD_FULL;
        }
        mFirebaseAnalytics.logEvent(fire_free_full, new Bundle());
    }

    /**
     * Example with points [S, A, B, F] and a provider distance of 5000: the result is 5000 + |S–A|
     * + |B–F|. With only [S, F], because no download ran, the result is the stored distance plus
     * |S–F|.
     */
    public double getDistance() {
        double distance = this.distance;
        distance+=0;
        if (routePoints.size()>=2){
            distance+=calculateDistance(routePoints.get(0),routePoints.get(1));
        }
        // At least three points are required so that, in a two-point list, the single S–F leg
        // isn't counted twice.
        if (routePoints.size()>=3){
            distance+=calculateDistance(routePoints.get(routePoints.size()-1),routePoints.get(routePoints.size()-2));
        }
        return distance;
    }

    public ArrayList<LatLng> getPoints() {
        return routePoints;
    }

}
