/*
 * Robolectric tests that start the app from its launcher intent and walk through MainActivity's
 * flows: the first map screen, a route built from tapped points, deleting a route step, and every
 * screen reachable from the main and playback screens. Started activities are only recorded, not
 * run, so each test takes the recorded intent with opened and builds the next activity itself with
 * start. Work posted to the main thread runs only when the helpers idle the main looper.
 */
package ru.obmeto.mocklocations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import ru.obmeto.mocklocations.fragments.ChooseFileFragment;
import ru.obmeto.mocklocations.ui.ChooseApkPickerActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Google's map needs Play services, which this host lacks; routes are straight lines
        // here, so building one needs no network
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("MapSource", "2").putBoolean("RouteOnRoads", false).commit();
    }

    /** The launcher activity of the manifest, started with its launch intent. */
    private MainActivity launch() {
        // Resolving the launcher intent from the manifest checks that MainActivity is the actual
        // launch entry, not just an activity that can be built.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // setup() drives the activity through create, start and resume until it is visible, and
        // idle then runs whatever the activity posted along the way.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The next started activity of the given class (skipping others), as Android would start it. */
    private static Intent opened(Activity from, Class<? extends Activity> cls) {
        ShadowActivity shadow = shadowOf(from);
        Intent intent;
        // Intents are taken in the order they were started, and any for other classes are thrown
        // away, so a later call cannot find an intent that was skipped here.
        while ((intent = shadow.getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName()))
                return intent;
        }
        throw new AssertionError(cls.getSimpleName() + " not opened");
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startShowsMapScreen() {
        MainActivity activity = launch();
        MapView map = activity.findViewById(R.id.osm_map);
        assertNotNull(map);
        // isShown needs the view and all its parents to be visible, so this proves the osmdroid
        // map is on screen and not merely inflated.
        assertTrue(map.isShown());
        Menu menu = ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
        // The items are looked up on the toolbar that serves as the action bar, so both must be
        // inflated into it at launch.
        assertNotNull(menu.findItem(R.id.main_saved_routes));
        assertNotNull(menu.findItem(R.id.pref_buttun));
    }

    @Test
    public void routeOfTappedPointsOpensSetPath() throws Exception {
        MainActivity activity = launch();
        LatLng start = new LatLng(55.75, 37.61);
        LatLng end = new LatLng(55.76, 37.63);
        // With a single tapped point, the start button sends that point as END_POINT with
        // onepointroute set.
        activity.onMapClick(start);
        activity.findViewById(R.id.main_start_button).performClick();
        Intent onePoint = opened(activity, SetPathActivity.class);
        assertTrue(onePoint.getBooleanExtra("onepointroute", false));
        assertEquals(start, onePoint.getParcelableExtra(MainActivity.END_POINT));

        activity.onMapClick(end);
        TextView label = activity.findViewById(R.id.infoLabel);
        // Route building between two points finishes in the background, so the loop polls up to
        // 200 times 20 ms, about 4 s, until the wait label changes.
        for (int i = 0; i < 200 && label.getText().toString().equals(activity.getString(R.string.wait_please)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.findViewById(R.id.main_start_button).performClick();
        Intent route = opened(activity, SetPathActivity.class);
        assertFalse(route.getBooleanExtra("onepointroute", true));
        assertEquals(start, route.getParcelableExtra(MainActivity.BEGIN_POINT));
        assertEquals(end, route.getParcelableExtra(MainActivity.END_POINT));
        assertTrue(route.getDoubleExtra(MainActivity.DISTANCE_STEP, 0) > 1000);
        String buffer = route.getStringExtra(MainActivity.BUFFER_NAME);
        // With roads off, the route is the straight segment, so the buffer named in the intent
        // holds only its two ends.
        assertEquals(2, new Files(app).readBufferFile(buffer).size());
        SetPathActivity setPath = start(SetPathActivity.class, route);
        // The set-path screen heads a route-based step with the route text, showing that it read
        // the intent as a two-point route.
        assertTrue(((TextView) setPath.findViewById(R.id.TopTimeLabel)).getText().toString()
                .startsWith(setPath.getString(R.string.route)));
    }

    @Test
    public void deletingTheOnlyStepEmptiesTheRouteFile() throws Exception {
        MainActivity main = launch();
        main.onMapClick(new LatLng(55.75, 37.61));
        main.onMapClick(new LatLng(55.76, 37.63));
        TextView label = main.findViewById(R.id.infoLabel);
        Screens.waitFor(() -> !label.getText().toString().equals(main.getString(R.string.wait_please)));
        main.findViewById(R.id.main_start_button).performClick();
        // This time the start button is followed through startActivityForResult, because the
        // request is needed to return SetPathActivity's result to main.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        SetPathActivity setPath = start(SetPathActivity.class, request.intent);
        setPath.findViewById(R.id.add_point_button).performClick();
        // After the add button and the returned result, the route file must hold exactly one step.
        shadowOf(main).receiveResult(request.intent, shadowOf(setPath).getResultCode(), null);
        assertEquals(1, new Files(app).readPathFile().size());

        shadowOf(main).clickMenuItem(R.id.main_del_last_point);
        // Deleting the last step when it is the only one leaves an empty route file.
        assertEquals(0, new Files(app).readPathFile().size());
    }

    @Test
    public void screensOpenFromTheirCallers() {
        MainActivity main = launch();
        shadowOf(main).clickMenuItem(R.id.main_saved_routes);
        // Saved routes open SaveActivity in download mode, which START_CODE_EXTRA identifies; the
        // default of -1 makes a missing extra fail.
        assertEquals(SaveActivity.START_CODE_DOWNLOAD,
                opened(main, SaveActivity.class).getIntExtra(SaveActivity.START_CODE_EXTRA, -1));
        shadowOf(main).clickMenuItem(R.id.pref_buttun);
        opened(main, PrefActivity.class);
        main.findViewById(R.id.fca_bt_start_manualcontrol_activity_mc).performClick();
        opened(main, ManualControlActivity.class);
        main.findViewById(R.id.fca_bt_start_playback_activity_mc).performClick();
        Intent playbackIntent = opened(main, PlaybackActivity.class);

        // playback asks for a GPX file at once; below API 29 its import opens the GPX picker
        PlaybackActivity playback = start(PlaybackActivity.class, playbackIntent);
        // The dialog is found by the tag PlaybackActivity gives it, which shows that it is open as
        // soon as the screen starts.
        ChooseFileFragment chooseFile = (ChooseFileFragment) playback.getSupportFragmentManager()
                .findFragmentByTag("mChooseFileFragment");
        assertTrue(chooseFile.getDialog().isShowing());
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is patched to 28 only around the click so that the import takes its branch for
        // levels below 29; finally restores it so later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            ((AlertDialog) chooseFile.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        start(ChooseApkPickerActivity.class, opened(playback, ChooseApkPickerActivity.class));

        shadowOf(playback).clickMenuItem(R.id.rate_button);
        // RateActivity finishes straight from its start, so isFinishing is already true after
        // setup.
        assertTrue(start(RateActivity.class, opened(playback, RateActivity.class)).isFinishing());
        shadowOf(playback).clickMenuItem(R.id.bay_full_ver);
        PurchaseActivity purchase = start(PurchaseActivity.class, opened(playback, PurchaseActivity.class));
        assertEquals(purchase.getString(R.string.purchase_full_version),
                ((TextView) purchase.findViewById(R.id.purchase_text)).getText().toString());
        purchase.findViewById(R.id.purchase_buy_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(purchase.isFinishing());
        // The buy click must neither close the screen nor change the stored full-version value,
        // which stays 0.
        assertEquals(0, new Files(app).GetIsFullVersion());
    }
}
