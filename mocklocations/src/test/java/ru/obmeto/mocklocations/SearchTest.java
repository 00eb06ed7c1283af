/*
 * Checks search from the manual-control screen end to end. The search helper opens SearchActivity
 * from the manual screen's button, types the text, taps Search and waits. It then hands any result
 * back to the manual screen, whose osmdroid map should move. setUp points the app's geocoding URL
 * at a local Screens.Server. Each test registers the JSON answer before searching and reads the
 * server's request log to see whether the web API was asked.
 */
package ru.obmeto.mocklocations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Search from the manual-control screen: typed coordinates, else the Geocoder (this host has no
 * geocoding backend, so it finds nothing), else the geocoding web API, here on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private Application app;
    private Screens.Server server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new Screens.Server();
        // "MapSource" "2" gives the osmdroid MapView that assertMapAt reads, and GeocodeUrl sends
        // geocoding to the local server; commit() writes both before any screen reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MapSource", "2")
                .putString("GeocodeUrl", server.url("/maps/api/geocode/json")).commit();
    }

    @After
    public void tearDown() {
        // Each test gets its own server and port, so this one is stopped here.
        server.close();
    }

    /** Opens search from the manual screen, types the text and taps Search; the search screen. */
    private static SearchActivity search(ManualControlActivity manual, String text) throws Exception {
        manual.findViewById(R.id.btsearch_mc).performClick();
        // The click only records an intent for a result; the test starts SearchActivity itself
        // from that intent.
        ShadowActivity.IntentForResult request = shadowOf(manual).getNextStartedActivityForResult();
        assertEquals(SearchActivity.REQUEST_CODE_SEARCH_ACTIVITY, request.requestCode);
        SearchActivity search = Screens.start(SearchActivity.class, request.intent);
        ((EditText) search.findViewById(R.id.searchEditText)).setText(text);
        Screens.tap(search, R.string.search);
        // There are two ways out: the screen finishes, which in these tests means a location was
        // found, or its input layout is visible.
        Screens.waitFor(() -> search.isFinishing()
                || search.findViewById(R.id.SearchLayoutInput).getVisibility() == View.VISIBLE);
        // Only a finished screen has a result. receiveResult passes it to the manual screen's
        // result handler along with the same request, and that handler moves the map.
        if (search.isFinishing()) {
            shadowOf(manual).receiveResult(request.intent, shadowOf(search).getResultCode(),
                    shadowOf(search).getResultIntent());
        }
        return search;
    }

    private static ManualControlActivity manual() {
        MainActivity main = Screens.launch();
        main.findViewById(R.id.fca_bt_start_manualcontrol_activity_mc).performClick();
        // The manual screen is started from the very intent MainActivity recorded, so any extras
        // it set are kept.
        return Screens.start(ManualControlActivity.class, Screens.opened(main, ManualControlActivity.class));
    }

    /** osmdroid centres on a pixel of the old zoom level, as the camera is moved before zooming. */
    private static void assertMapAt(Activity activity, LatLng point) {
        // A tolerance of 0.1 degrees is about 11 km of latitude, which allows for the zoom-level
        // rounding described above.
        IGeoPoint center = ((MapView) activity.findViewById(R.id.osm_map)).getMapCenter();
        assertEquals(point.latitude, center.getLatitude(), 0.1);
        assertEquals(point.longitude, center.getLongitude(), 0.1);
    }

    @Test
    public void coordinatesAndAddressesMoveTheMap() throws Exception {
        ManualControlActivity manual = manual();

        // The text uses decimal commas and a semicolon and is read as 55.7539, 37.6208 without the
        // web API, as the empty request log then shows.
        SearchActivity search = search(manual, "55,7539; 37,6208");
        assertTrue(search.isFinishing());
        LatLng typed = new LatLng(55.7539, 37.6208);
        assertEquals(typed, shadowOf(search).getResultIntent().getParcelableExtra(SearchActivity.FIND_LOCATION_EXTRA));
        assertMapAt(manual, typed);
        assertTrue(server.requests.isEmpty());

        // The answer has the shape of the Google Geocoding JSON; the expected point comes from
        // results[0].geometry.location.
        server.bodies.put("/maps/api/geocode/json", "{\"results\":[{\"formatted_address\":\"Red Square, Moscow, Russia\","
                + "\"geometry\":{\"location\":{\"lat\":55.753930,\"lng\":37.620795},\"location_type\":\"GEOMETRIC_CENTER\"},"
                + "\"place_id\":\"p1\",\"types\":[\"route\"]}],\"status\":\"OK\"}");
        search = search(manual, "Red Square");
        assertTrue(search.isFinishing());
        // The query must start with address=Red%20Square and carry more parameters after the "&".
        // The recorded request is the failure message.
        assertTrue(server.requests.get(0), server.requests.get(0).startsWith("/maps/api/geocode/json?address=Red%20Square&"));
        LatLng found = new LatLng(55.753930, 37.620795);
        assertEquals(found, shadowOf(search).getResultIntent().getParcelableExtra(SearchActivity.FIND_LOCATION_EXTRA));
        // The toast is built as "- " plus formatted_address plus ".".
        assertEquals("- Red Square, Moscow, Russia.", ShadowToast.getTextOfLatestToast());
        assertMapAt(manual, found);
    }

    @Test
    public void nothingFoundKeepsTheSearchOpen() throws Exception {
        server.bodies.put("/maps/api/geocode/json", "{\"results\":[],\"status\":\"ZERO_RESULTS\"}");
        ManualControlActivity manual = manual();
        SearchActivity search = search(manual, "Nowhere at all");
        assertFalse(search.isFinishing());
        // Exactly one request is made: after typed coordinates and the Geocoder fail, the web API
        // is asked once and is not asked again.
        assertEquals(1, server.requests.size());
        assertEquals(search.getString(R.string.nothing_is_found), ShadowToast.getTextOfLatestToast());
    }
}
