/*
 * Exercises MainActivity's road-routing fallback chain against a single local Screens.Server that
 * stands behind every provider. Preferences point the Google and openrouteservice URLs at it, and
 * the Remote Config server list names it by port as the OSRM server for an area containing START.
 * Tests queue canned bodies per path in server.bodies and read server.requests in arrival order,
 * so a request's index shows which provider was tried and when. route() taps two points, starts,
 * and then deletes both points, so one MainActivity can build several routes in a row.
 */
package ru.obmeto.mocklocations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ru.obmeto.mocklocations.ui.GoogleApiKeyActivity;

/**
 * Routes on roads between two points tapped on the map: Google's directions (with the key the
 * user stores), else the own OSRM server that Remote Config names, else openrouteservice. Each
 * server is a setting pointed at a web server on 127.0.0.1 that answers in that API's format.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutingTest {

    // Google's documented polyline example: (38.5, -120.2), (40.7, -120.95), (43.252, -126.453)
    private static final String POLYLINE = "_p~iF~ps|U_ulLnnqC_mqNvxq`@";
    /**
     * START and END are the polyline's first and last points. START lies inside the area polygon
     * from setUp (longitude -125 to -115, latitude 35 to 42); END, at 43.252 and -126.453, lies
     * outside it.
     */
    private static final LatLng START = new LatLng(38.5, -120.2);
    private static final LatLng END = new LatLng(43.252, -126.453);
    private static final String GOOGLE = "/maps/api/directions/json";
    /**
     * OSRM takes longitude before latitude, with points separated by a semicolon, the reverse of
     * Google's origin and destination query below.
     */
    private static final String OSRM = "/route/v1/driving/-120.2,38.5;-126.453,43.252";
    private static final String OPENROUTE = "/v2/directions/driving-car/json";
    private static final String KEY = "AIzaTestKey-0123456789";

    private Application app;
    private Screens.Server server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new Screens.Server();
        // Each URL is the full path on the local server, so the provider's requests land on the
        // paths whose bodies the tests queue.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MapSource", "2")
                .putString("GoogleDirectionsUrl", server.url(GOOGLE))
                .putString("OpenrouteUrl", server.url(OPENROUTE)).commit();
        // the own server's area (the start lies in it) as the Remote Config console publishes it
        String port = server.url("").replaceAll(".*:", "");
        // The port is whatever follows the last colon of the server's base URL, because the server
        // entry takes address and port apart. The polygon ring repeats its first corner to close,
        // as GeoJSON requires, and lists corners as longitude then latitude.
        FirebaseRemoteConfig.TEST_VALUES.put("my_server_settings", "{\"areaServersArray\":[{\"extentPoly\":"
                + "{\"type\":\"FeatureCollection\",\"features\":[{\"type\":\"Feature\",\"properties\":{},\"geometry\":"
                + "{\"type\":\"Polygon\",\"coordinates\":[[[-125,35],[-115,35],[-115,42],[-125,42],[-125,35]]]}}]},"
                + "\"servers\":[{\"adress\":\"127.0.0.1\",\"port\":\"" + port + "\",\"weight\":1,\"name\":\"local\",\"timeoutInMs\":3000}]}]}");
    }

    @After
    public void tearDown() {
        server.close();
        FirebaseRemoteConfig.TEST_VALUES.clear();
    }

    /** Taps the two points on the map, presses Start: the step SetPathActivity gets. */
    private Intent route(MainActivity main) throws Exception {
        main.onMapClick(START);
        main.onMapClick(END);
        TextView label = main.findViewById(R.id.infoLabel);
        // The route arrives asynchronously; the label switching to the route text is the sign that
        // the result, or the fallback, is in.
        Screens.waitFor(() -> label.getText().toString().startsWith(main.getString(R.string.route)));
        main.findViewById(R.id.main_start_button).performClick();
        Intent step = Screens.opened(main, SetPathActivity.class);
        // the next route starts again from nothing
        shadowOf(main).clickMenuItem(R.id.main_del_last_point);
        shadowOf(main).clickMenuItem(R.id.main_del_last_point);
        return step;
    }

    private ArrayList<LatLng> points(Intent step) {
        // The step intent carries only a buffer file name, and the points are read back from that
        // file through Files.
        return new Files(app).readBufferFile(step.getStringExtra(MainActivity.BUFFER_NAME));
    }

    /**
     * A minimal Directions response: distance.value, 812000, becomes the step distance and
     * overview_polyline gives the points; only status changes between calls.
     */
    private static String google(String status) {
        return "{\"geocoded_waypoints\":[],\"routes\":[{\"bounds\":{},\"copyrights\":\"Map data\",\"legs\":[{\"distance\":"
                + "{\"text\":\"812 km\",\"value\":812000},\"duration\":{\"text\":\"8 hours\",\"value\":29000},"
                + "\"steps\":[]}],\"overview_polyline\":{\"points\":\"" + POLYLINE + "\"},\"summary\":\"I-5 N\","
                + "\"warnings\":[],\"waypoint_order\":[]}],\"status\":\"" + status + "\"}";
    }

    @Test
    public void googleRouteWithTheStoredKey() throws Exception {
        MainActivity main = Screens.launch();
        shadowOf(main).clickMenuItem(R.id.pref_buttun);
        PrefActivity pref = Screens.start(PrefActivity.class, Screens.opened(main, PrefActivity.class));
        ((ListPreference) pref.findPreference("RouteProvider")).setValue("google_directions_api");
        ActivityController<GoogleApiKeyActivity> keyController = Robolectric.buildActivity(GoogleApiKeyActivity.class,
                Screens.opened(pref, GoogleApiKeyActivity.class)).setup();
        GoogleApiKeyActivity keyScreen = keyController.get();
        TextView status = keyScreen.findViewById(R.id.status_text_view);

        // Google refuses a wrong key
        server.bodies.put(GOOGLE, "{\"error_message\":\"The provided API key is invalid.\",\"routes\":[],\"status\":\"REQUEST_DENIED\"}");
        ((EditText) keyScreen.findViewById(R.id.input_google_key_text_edit)).setText("AIzaWrong-000000");
        keyScreen.findViewById(R.id.checkKeyButton).performClick();
        // Waits for any status first and compares afterwards, so a wrong message fails as a
        // mismatch instead of as a timeout.
        Screens.waitFor(() -> status.getText().length() > 0);
        assertEquals(app.getString(R.string.key_is_invalid), status.getText().toString());
        assertEquals("Status: REQUEST_DENIED\nError message: The provided API key is invalid.",
                ((TextView) keyScreen.findViewById(R.id.response_text_view)).getText().toString());

        server.bodies.put(GOOGLE, google("OK"));
        ((EditText) keyScreen.findViewById(R.id.input_google_key_text_edit)).setText(KEY);
        keyScreen.findViewById(R.id.checkKeyButton).performClick();
        Screens.waitFor(() -> status.getText().toString().equals(app.getString(R.string.key_is_working)));
        // Index 0 was the check with the wrong key, so index 1 is the check with KEY. The key
        // check sends its own fixed origin and destination, not the map points.
        assertTrue(server.requests.get(1).endsWith("origin=Disneyland&destination=Universal+Studios+Hollywood&key=" + KEY));
        keyScreen.findViewById(R.id.okKeyButton).performClick();
        assertTrue(keyScreen.isFinishing());
        keyController.pause().stop().destroy();

        // Cleared so that index 0 below is the route's own first request.
        server.requests.clear();
        Intent step = route(main);
        // Google takes latitude,longitude pairs, with mode and the stored key appended.
        assertEquals(GOOGLE + "?origin=38.5,-120.2&destination=43.252,-126.453&mode=driving&key=" + KEY,
                server.requests.get(0));
        assertEquals(812000, step.getDoubleExtra(MainActivity.DISTANCE_STEP, 0), 0.5);
        assertEquals(5, points(step).size());
        assertEquals(new LatLng(40.7, -120.95), points(step).get(2));
    }

    @Test
    public void ownServerThenOpenrouteThenStraightLine() throws Exception {
        MainActivity main = Screens.launch();
        // Google answers nothing here; the own OSRM server finds the route
        server.bodies.put(OSRM, "{\"code\":\"Ok\",\"routes\":[{\"geometry\":\"" + POLYLINE + "\",\"legs\":[{\"steps\":[],"
                + "\"summary\":\"\",\"weight\":30000,\"duration\":30000,\"distance\":815000.5}],\"weight_name\":\"routability\","
                + "\"weight\":30000,\"duration\":30000,\"distance\":815000.5}],\"waypoints\":[{\"hint\":\"h\",\"distance\":1,"
                + "\"name\":\"\",\"location\":[-120.2,38.5]},{\"hint\":\"h\",\"distance\":1,\"name\":\"\",\"location\":[-126.453,43.252]}]}");
        // Nothing is queued for Google's path, so that request fails and the chain moves on. This
        // is why the OSRM request is at index 1, not 0.
        Intent step = route(main);
        // The step distance is the route's distance field, fraction included.
        assertEquals(815000.5, step.getDoubleExtra(MainActivity.DISTANCE_STEP, 0), 0.01);
        assertEquals(5, points(step).size());
        assertTrue(server.requests.get(1).startsWith(OSRM + "?overview=full&geometries=polyline"));

        // no road from the own server: openrouteservice
        server.bodies.put(OSRM, "{\"code\":\"NoRoute\",\"message\":\"Impossible route between points\",\"routes\":[]}");
        // openrouteservice reports the length in summary.distance, and its geometry is the same
        // encoded polyline.
        server.bodies.put(OPENROUTE, "{\"routes\":[{\"summary\":{\"distance\":820000.0,\"duration\":31000.0},"
                + "\"geometry\":\"" + POLYLINE + "\",\"bbox\":[-126.453,38.5,-120.2,43.252],\"way_points\":[0,2]}],"
                + "\"bbox\":[-126.453,38.5,-120.2,43.252],\"metadata\":{\"service\":\"routing\"}}");
        // After clearing, the order is Google, OSRM and then openrouteservice, so index 2 below is
        // the openrouteservice POST. It is logged as path, a space and its body, with [longitude,
        // latitude] coordinates.
        server.requests.clear();
        step = route(main);
        assertEquals(820000, step.getDoubleExtra(MainActivity.DISTANCE_STEP, 0), 0.01);
        assertEquals(5, points(step).size());
        assertTrue(server.requests.get(2).startsWith(OPENROUTE + " {\"coordinates\":[["));

        // no server finds a road: the straight line
        server.bodies.clear();
        // With no bodies every provider fails, and the route becomes a straight segment holding
        // only its two endpoints.
        step = route(main);
        assertEquals(2, points(step).size());
        double straight = step.getDoubleExtra(MainActivity.DISTANCE_STEP, 0);
        // The straight distance is only bounded. START to END is roughly 745 km (about 528 km
        // north and 526 km west), so 700 to 800 km tolerates the app's distance formula.
        assertTrue(straight > 700000 && straight < 800000);

        // openrouteservice refuses the key (an error object, no routes): the straight line too
        server.bodies.put(OPENROUTE, "{\"error\":{\"code\":2003,\"message\":\"Access to this API has been disallowed\"}}");
        // bodies was cleared above, so only openrouteservice answers, and its error object must
        // not be taken as a route.
        step = route(main);
        assertEquals(2, points(step).size());
    }
}
