/*
 * Robolectric tests for the less central screens and for JampObserver. Shared helpers come from
 * Screens, and setUp chooses the same map source and straight-line routes as the other screen
 * tests. Each test checks both the effect on screen and the state that Files stored, such as the
 * experimental-mode flags, the speeds of a saved step or the full-version value.
 */
package ru.obmeto.mocklocations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import ru.obmeto.mocklocations.core2016.JampObserver;
import ru.obmeto.mocklocations.ui.JampDetectorActivity;
import ru.obmeto.mocklocations.ui.RenamedActivity;

/**
 * Experimental mode, help, km or miles and the repack screen, each from where the user reaches
 * it; the jump detector, which nothing opens (README), started directly.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    private Application app;
    private Files files;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        files = new Files(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("MapSource", "2").putBoolean("RouteOnRoads", false).commit();
    }

    /**
     * Opens manual control the way a user does, from the main screen's button, and then builds it
     * from the recorded intent.
     */
    private static ManualControlActivity manual(MainActivity main) {
        main.findViewById(R.id.fca_bt_start_manualcontrol_activity_mc).performClick();
        return Screens.start(ManualControlActivity.class, Screens.opened(main, ManualControlActivity.class));
    }

    private static void okDialog() {
        // Takes the most recently shown alert dialog, which is the confirmation the last click
        // opened, and confirms it; idle then runs the work the click posted.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    private static boolean menuShows(ManualControlActivity manual, int id) {
        // The options menu is rebuilt so that item visibility is worked out again under the
        // current SDK_INT; otherwise the result of the first build would remain.
        manual.invalidateOptionsMenu();
        Screens.idle();
        return ((Toolbar) manual.findViewById(androidx.appcompat.R.id.action_bar)).getMenu().findItem(id).isVisible();
    }

    @Test
    public void experimentalModeOnAndOff() {
        ManualControlActivity manual = manual(Screens.launch());
        // offered from Android 6 on
        int sdk = Build.VERSION.SDK_INT;
        // LOLLIPOP_MR1 is API 22, the last level before Android 6, so the item must be hidden; the
        // real level is restored before the next check.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            assertFalse(menuShows(manual, R.id.experement_mode));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertTrue(menuShows(manual, R.id.experement_mode));
        shadowOf(manual).clickMenuItem(R.id.experement_mode);
        Intent intent = Screens.opened(manual, ExperementalModeActivity.class);
        ExperementalModeActivity screen = Screens.start(ExperementalModeActivity.class, intent);
        assertEquals(View.GONE, screen.findViewById(R.id.buttonDisableExperementalMode).getVisibility());
        screen.findViewById(R.id.buttonEnableExperementalMode).performClick();
        okDialog();
        assertTrue(screen.isFinishing());
        // Enabling sets both stored flags and records a first-use time greater than 0.
        assertTrue(files.GetIsExperementalModeInService());
        assertTrue(files.GetIsExperementalModeInActivity());
        long firstUse = files.GetExperementalTime();
        assertTrue(firstUse > 0);

        // Reopened from the same intent, the screen now shows only the disable button, because the
        // flags are on.
        screen = Screens.start(ExperementalModeActivity.class, intent);
        assertEquals(View.GONE, screen.findViewById(R.id.buttonEnableExperementalMode).getVisibility());
        screen.findViewById(R.id.buttonDisableExperementalMode).performClick();
        okDialog();
        assertFalse(files.GetIsExperementalModeInService());
        assertFalse(files.GetIsExperementalModeInActivity());
        // Disabling clears both flags but leaves the first-use time as it was.
        assertEquals(firstUse, files.GetExperementalTime());
    }

    @Test
    public void helpFromTheMenu() {
        MainActivity main = Screens.launch();
        shadowOf(main).clickMenuItem(R.id.help_button);
        HelpActivity help = Screens.start(HelpActivity.class, Screens.opened(main, HelpActivity.class));
        help.findViewById(R.id.help_win_ok).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void speedsTypedInMiles() throws Exception {
        MainActivity main = Screens.launch();
        main.onMapClick(new LatLng(55.75, 37.61));
        main.onMapClick(new LatLng(55.76, 37.63));
        TextView label = main.findViewById(R.id.infoLabel);
        // Waits for the straight-line route between the two taps, as in MainActivityTest.
        Screens.waitFor(() -> !label.getText().toString().equals(main.getString(R.string.wait_please)));
        main.findViewById(R.id.main_start_button).performClick();
        Intent step = Screens.opened(main, SetPathActivity.class);
        SetPathActivity setPath = Screens.start(SetPathActivity.class, step);
        Spinner unit = setPath.findViewById(R.id.kmh_mph_spinner);
        assertEquals(app.getString(R.string.km_ch), unit.getSelectedItem().toString());
        // Position 1 of the unit spinner is miles per hour, as the check on the next screen
        // confirms; idle lets its selection listener run before the speeds are typed.
        unit.setSelection(1);
        Screens.idle();
        ((EditText) setPath.findViewById(R.id.input_name_route_editText)).setText("60");
        ((EditText) setPath.findViewById(R.id.editText2)).setText("20");
        assertTrue(((TextView) setPath.findViewById(R.id.TopTimeLabel)).getText().toString()
                .contains(" " + app.getString(R.string.mi) + " "));
        setPath.findViewById(R.id.add_point_button).performClick();
        StepPoints saved = files.readPathFile().get(0);
        // The fields 60 and 20 give a range of 60 - 20 to 60 + 20, that is 40 to 80 mph, and the
        // step stores these in km/h: 40 / 0.6214 ≈ 64.37 and 80 / 0.6214 ≈ 128.74.
        assertEquals(40 / 0.6214, saved.minSpeed, 1e-6);
        assertEquals(80 / 0.6214, saved.maxSpeed, 1e-6);

        // the next screen starts on the unit chosen
        setPath = Screens.start(SetPathActivity.class, step);
        // The unit choice is remembered, so a new screen built from the same intent starts on mph.
        assertEquals(app.getString(R.string.mph),
                ((Spinner) setPath.findViewById(R.id.kmh_mph_spinner)).getSelectedItem().toString());
    }

    @Test
    public void repackScreenOpensTheOriginalApp() {
        // opened by SetPathActivity's start in a repacked copy; here the original is installed
        RenamedActivity renamed = Screens.start(RenamedActivity.class, new Intent(app, RenamedActivity.class));
        Button open = renamed.findViewById(R.id.open_ml_button);
        assertEquals(app.getString(R.string.open_ML), open.getText().toString());
        open.performClick();
        assertTrue(renamed.isFinishing());
        // The open button starts this app's MainActivity and closes the repack screen.
        assertEquals(MainActivity.class.getName(), shadowOf(renamed).getNextStartedActivity().getComponent().getClassName());

        // while a restore of purchases runs, it closes
        files.SaveIsFullVersion(-1);
        // A stored value of -1 makes the screen finish during setup.
        assertTrue(Screens.start(RenamedActivity.class, new Intent(app, RenamedActivity.class)).isFinishing());
    }

    private static Location fix(double lat, double lon, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(time);
        return location;
    }

    @Test
    public void jumpDetectorReportsJumps() {
        // Without this permission, requestLocationUpdates would throw, and the service would
        // broadcast the error instead of watching fixes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        JampDetectorActivity detector = Screens.start(JampDetectorActivity.class, new Intent(app, JampDetectorActivity.class));
        TextView text = detector.findViewById(R.id.tvJampDetector);
        detector.findViewById(R.id.btStartDetector).performClick();
        Intent service = shadowOf(detector).getNextStartedService();
        assertEquals(JampObserver.class.getName(), service.getComponent().getClassName());
        // The started service is only recorded, so it is built from the recorded intent; create
        // registers the GPS listener that the simulated fixes reach.
        ServiceController<JampObserver> observer = Robolectric.buildService(JampObserver.class, service).create().startCommand(0, 1);

        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix(55.75, 37.61, 1000000));
        shadowOf(lm).simulateLocation(fix(55.7501, 37.6101, 1001000)); // 13 m in a second
        shadowOf(lm).simulateLocation(fix(55.80, 37.61, 1002000)); // 5.5 km in a second
        Screens.idle();
        String[] lines = text.getText().toString().split("\n");
        // There are only "Start" and one jump line: the first fix has nothing to compare with, and
        // 13 m in 1 s is under the 100 m allowed for that gap, while 5.5 km is over it.
        assertEquals(2, lines.length);
        assertEquals("Start", lines[0]);
        // A jump line has the rounded metres and then the seconds as a double, which prints 1.0.
        assertTrue(lines[1], lines[1].matches("55\\d\\d m / 1\\.0 s"));

        detector.findViewById(R.id.btStopDetector).performClick();
        assertEquals(service.getComponent(), shadowOf(detector).getNextStoppedService().getComponent());
        // Destroying the service runs removeUpdates, so the later fix, about 78 km further north,
        // reaches no listener and adds no line.
        observer.destroy();
        shadowOf(lm).simulateLocation(fix(56.5, 37.61, 1003000));
        Screens.idle();
        assertEquals(2, text.getText().toString().split("\n").length);
        // Stopping the detector must not start the service again.
        assertNull(shadowOf(detector).getNextStartedService());
    }
}
