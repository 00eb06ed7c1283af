/*
 * Checks PrefActivity, the settings screen reached from the main screen's menu. Typing into a
 * field stores the value at once, and a value out of range is corrected and announced in a toast.
 * The values reach Files, which the services read, only when the screen is paused, stopped and
 * destroyed. The same screen's map source decides whether MainActivity shows Google's map or
 * osmdroid's MapView. A route drawn on that MapView is redrawn whole on every change.
 */
package ru.obmeto.mocklocations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen (R.xml.pref) from the map's menu: it corrects values out of range and,
 * when closed, hands them to the services through Files; its map source picks the map.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;
    private Files files;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        files = new Files(app);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    private ActivityController<PrefActivity> settings(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.pref_buttun);
        // The controller is returned rather than the activity so that tests can take it through
        // pause, stop and destroy, which is when the values are handed over.
        return Robolectric.buildActivity(PrefActivity.class, Screens.opened(main, PrefActivity.class)).setup();
    }

    /**
     * Sets the value without opening the preference's dialog; the toast and stored value checked
     * after each call show that the screen's checks still run.
     */
    private static void type(PrefActivity pref, String key, String text) {
        ((EditTextPreference) pref.findPreference(key)).setText(text);
    }

    @Test
    public void valuesAreCheckedAndReachTheServices() {
        // Keeps the main screen on osmdroid, since Google's map needs Play services that this host
        // lacks.
        prefs.edit().putString("MapSource", "2").commit();
        ActivityController<PrefActivity> controller = settings(Screens.launch());
        PrefActivity pref = controller.get();
        type(pref, "TimeSleep", "2.5");
        type(pref, "Deviation", "15");
        ((CheckBoxPreference) pref.findPreference("RealMotion")).setChecked(true);
        ((CheckBoxPreference) pref.findPreference("ClosedRoute")).setChecked(true);
        type(pref, "GpsAccuracy", "25");
        // out of range: corrected, and the user told so
        type(pref, "RoundsLocation", "20");
        assertEquals(app.getString(R.string.rounds_location_title), ShadowToast.getTextOfLatestToast());
        // 20 is stored as 16, and the toast is the field's title.
        assertEquals("16", prefs.getString("RoundsLocation", null));
        // 9000 is corrected, and later reaches the services as 5000.
        type(pref, "NetworkAccuracy", "9000");
        assertEquals(app.getString(R.string.accuracy_should_be), ShadowToast.getTextOfLatestToast());
        // Files still holds the earlier value of 1 at this point.
        assertEquals(1, files.GetTimeSleep(), 1e-9); // handed over when the screen closes

        controller.pause().stop().destroy();
        assertEquals(2.5, files.GetTimeSleep(), 1e-9);
        assertTrue(files.GetRealMotionInService());
        assertTrue(files.GetClosedRouteInService());
        // SlowDownBeforeTurn is never touched, so it reaches the services as false.
        assertFalse(files.GetSlowDownBeforeTurnInService());
        assertEquals(16f, files.GetRoundsLocationService(), 0);
        assertEquals(25f, files.GetGPSAccuracy(), 0);
        assertEquals(5000f, files.GetNetworkAccuracy(), 0);
    }

    @Test
    public void refusedPauseIsRaisedToTheMinimum() {
        prefs.edit().putString("MapSource", "2").commit();
        ActivityController<PrefActivity> controller = settings(Screens.launch());
        type(controller.get(), "TimeSleep", "0");
        assertEquals(app.getString(R.string.minimum_value_01), ShadowToast.getTextOfLatestToast());
        // A pause of 0 is stored as "0.01", and the services later get 0.01.
        assertEquals("0.01", prefs.getString("TimeSleep", null));
        controller.pause().stop().destroy();
        assertEquals(0.01, files.GetTimeSleep(), 1e-9);
    }

    @Test
    public void textThatIsNoNumberIsRefused() {
        prefs.edit().putString("MapSource", "2").commit();
        PrefActivity pref = settings(Screens.launch()).get();
        // the numeric fields take a lone decimal point: handled as an empty field
        type(pref, "RoundsLocation", ".");
        // An empty RoundsLocation is stored as "8".
        assertEquals("8", prefs.getString("RoundsLocation", null));
        type(pref, "GpsAccuracy", ".");
        assertEquals(app.getString(R.string.accuracy_should_be), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Counts only markers and polylines, so the location overlay and any other overlays don't
     * affect the route checks.
     */
    private static int routeOverlays(MapView map) {
        int n = 0;
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker || overlay instanceof Polyline) n++;
        }
        return n;
    }

    @Test
    public void mapSourceAndRedraw() throws Exception {
        // Google's map by default
        MainActivity main = Screens.launch();
        // No MapSource has been set yet, so this shows the default map.
        Fragment map = main.getSupportFragmentManager().findFragmentById(R.id.main_map);
        assertTrue(map instanceof SupportMapFragment);

        ActivityController<PrefActivity> controller = settings(main);
        ((ListPreference) controller.get().findPreference("MapSource")).setValue("2");
        // The choice is checked on a newly launched MainActivity, because closing settings alone
        // doesn't swap the fragment shown here.
        controller.pause().stop().destroy();
        // With RouteOnRoads false, a route is straight lines between the tapped points.
        prefs.edit().putBoolean("RouteOnRoads", false).commit();
        main = Screens.launch();
        MapView osm = main.findViewById(R.id.osm_map);
        assertTrue(osm.isShown());

        // each change of the route redraws it: the old markers and lines go
        TextView label = main.findViewById(R.id.infoLabel);
        LatLng[] points = {new LatLng(55.75, 37.61), new LatLng(55.76, 37.63), new LatLng(55.77, 37.60)};
        for (LatLng point : points) {
            main.onMapClick(point);
            // This copy is needed because the lambda below needs an effectively final reference
            // and main was assigned twice.
            MainActivity shown = main;
            // Each tap starts route work in the background; the label stops showing wait_please
            // once that work has posted its result.
            Screens.waitFor(() -> !label.getText().toString().equals(shown.getString(R.string.wait_please)));
        }
        assertEquals(1 + 3, routeOverlays(osm)); // the line and a marker a point
        shadowOf(main).clickMenuItem(R.id.main_del_last_point);
        // Deleting the last point removes its marker, and the line is redrawn once.
        assertEquals(1 + 2, routeOverlays(osm));
    }
}
