/*
 * Runs each spoofing job the way a user would and checks what another app would get from
 * LocationManager. setUp listens on the GPS and network providers, collecting every location into
 * gps and network, and records the speeds broadcast on the app's sendbr action. Robolectric
 * records service starts without running them, so a test presses start and then creates the
 * requested service itself with startService. It polls waitFor while the service's background work
 * reports locations. A service stopping itself marks the end of a job, after which
 * Files.GetStatus() is expected to return 0.
 */
package ru.obmeto.mocklocations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import ru.obmeto.mocklocations.core2016.FloatButtonService;
import ru.obmeto.mocklocations.core2016.ServPB;

/**
 * The spoofing jobs from the screen a user starts them on, through the services, to the locations
 * Android's location manager reports.
 */
@RunWith(RobolectricTestRunner.class)
public class SpoofingJobsTest {

    @Rule
    public final PaidUser paidUser = new PaidUser();

    /**
     * Dlin gives the distances in metres that the tests compare, for example 0.5 * 20 between
     * manual-control steps.
     */
    private final Geo geo = new Geo();
    private Application app;
    /**
     * Copy-on-write lists let a test read and iterate while a service thread is still adding
     * locations, without ConcurrentModificationException.
     */
    private final List<Location> gps = new CopyOnWriteArrayList<>();
    private final List<Location> network = new CopyOnWriteArrayList<>();
    /** The speeds the services broadcast to the screens, m/s. */
    private final List<Double> shownSpeeds = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Google's map needs Play services, which this host lacks; routes are straight lines here
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("MapSource", "2").putBoolean("RouteOnRoads", false).commit();
        // what another app on the phone would see
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With no minimum time or distance, every location is kept. Runnable::run delivers each
        // one on the reporting thread as soon as it is set.
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, Runnable::run, gps::add);
        lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0f, Runnable::run, network::add);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only broadcasts that carry "spd" are recorded; the default of -1 is never stored
                // because hasExtra is checked first.
                if (intent.hasExtra("spd")) shownSpeeds.add(intent.getDoubleExtra("spd", -1));
            }
        }, new IntentFilter("ru.obmeto.mocklocations.sendbr"));
    }

    @Test
    public void routeIsWalkedThenStoodAtItsEnd() throws Exception {
        // 0.01° of longitude at 55.75° is about 627 m, which at 1000 km/h (about 277.8 m/s) takes
        // about 2.3 s. The later check for more than 30 locations needs them well under 0.1 s
        // apart, hence the short TimeSleep.
        settings("TimeSleep", "0.05", "RealLocation", "true", "NetworkAccuracy", "300", "InaccuracyOfPositioning", "0");
        LatLng start = new LatLng(55.75, 37.61);
        LatLng end = new LatLng(55.75, 37.62);
        SetPathActivity setPath = setPathScreen(launchMain().get(), start, end);
        // On this screen the field with id input_name_route_editText holds the speed.
        type(setPath, R.id.input_name_route_editText, "1000"); // km/h
        type(setPath, R.id.editText2, "0");
        type(setPath, R.id.editText4, "0"); // no stop at the end
        // This value comes back as the altitude of every walked location.
        type(setPath, R.id.editText5, "150");
        type(setPath, R.id.editText6, "0");
        setPath.findViewById(R.id.start_servise_button).performClick();
        // A finishing screen shows the values were accepted.
        assertTrue(setPath.isFinishing());

        Service servFL = startService(nextService(ServFL.class));
        // ServSE is asked for while the route plays; waitForService takes its intent as soon as it
        // is recorded, before ServFL ends.
        Intent servSE = waitForService(ServSE.class);
        waitFor("the route's end", () -> shadowOf(servFL).isStoppedBySelf());
        assertEquals(0, new Files(app).GetStatus());

        List<Location> walked = new ArrayList<>(gps);
        assertTrue(walked.size() > 30);
        // The walk begins within 1 m of the start and ends within 1 m of the end.
        assertEquals(0, distance(walked.get(0), start), 1);
        assertEquals(0, distance(walked.get(walked.size() - 1), end), 1);
        for (int i = 1; i < walked.size(); i++) {
            Location fix = walked.get(i);
            // Each location must be strictly closer to the end than the one before, so no location
            // repeats or steps back.
            assertTrue(distance(fix, end) < distance(walked.get(i - 1), end));
            assertEquals(1000 / 3.6, fix.getSpeed(), 0.5);
            assertEquals(150, fix.getAltitude(), 0.01);
        }
        assertEquals(1000 / 3.6, shownSpeeds.get(0), 0.5);

        // the end point is then stood at until the user stops
        gps.clear();
        network.clear();
        Service standing = startService(servSE);
        waitFor("standing fixes", () -> gps.size() >= 5 && network.size() >= 5);
        // After a message value of 1 in this broadcast, ServSE is expected to stop itself.
        app.sendBroadcast(new Intent(ServSE.SE_MESSAGE_BROADCAST).putExtra(ServSE.SE_MESSAGE_NAME, 1));
        waitFor("ServSE to stop", () -> shadowOf(standing).isStoppedBySelf());
        for (Location fix : gps) {
            assertEquals(0, distance(fix, end), 1);
            assertEquals(0, fix.getSpeed(), 0);
        }
        // The network provider's accuracy is the NetworkAccuracy setting of 300.
        assertEquals(300, network.get(0).getAccuracy(), 0);
    }

    @Test
    public void savedRouteLoadedWithTheTickStandsAtItsStartUntilPlayAndStopEndsIt() throws Exception {
        settings("TimeSleep", "0.05");
        LatLng start = new LatLng(55.75, 37.61);
        ActivityController<MainActivity> main = launchMain();
        SetPathActivity setPath = setPathScreen(main.get(), start, new LatLng(55.75, 37.62));
        setPath.findViewById(R.id.save_route_button).performClick();
        SaveActivity save = start(SaveActivity.class, nextActivity(setPath, SaveActivity.class));
        type(save, R.id.input_name_route_editText, "Walk");
        Screens.tap(save, R.string.save);
        assertTrue(save.isFinishing());

        // the map menu's saved routes: the tick, then a tap on the route
        shadowOf(main.get()).clickMenuItem(R.id.main_saved_routes);
        // The same SaveActivity class now opens as the saved-routes list, started for a result.
        Intent request = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        SaveActivity list = start(SaveActivity.class, request);
        ((CheckBox) list.findViewById(R.id.go_to_first_point_check_box)).setChecked(true);
        ListView routes = list.findViewById(R.id.SavedRoutesListView);
        // Laying out the list makes it create its rows; without that, getChildAt(0) has no view to
        // click.
        routes.layout(0, 0, routes.getWidth(), routes.getHeight());
        routes.performItemClick(routes.getChildAt(0), 0, 0);
        // The list's result is handed to the main screen, which loads the chosen route.
        shadowOf(main.get()).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        main.get().findViewById(R.id.main_start_button).performClick();
        // The route screen is left with its defaults and started.
        start(SetPathActivity.class, nextActivity(main.get(), SetPathActivity.class))
                .findViewById(R.id.start_servise_button).performClick();

        Service servFL = startService(nextService(ServFL.class));
        waitFor("fixes at the start", () -> gps.size() >= 10);
        // With the tick set, every location before Play is within 1 m of the route's start.
        for (Location fix : gps) assertEquals(0, distance(fix, start), 1);
        // The foreground notification's actions are used as a user would press them: index 0
        // plays, and index 2 stops.
        Notification.Action[] actions = shadowOf(servFL).getLastForegroundNotification().actions;
        actions[0].actionIntent.send(); // Play
        // More than 5 m from the start means the walk has begun.
        waitFor("walking on", () -> distance(gps.get(gps.size() - 1), start) > 5);
        actions[2].actionIntent.send(); // Stop
        waitFor("the walk to end", () -> shadowOf(servFL).isStoppedBySelf());
        assertEquals(0, new Files(app).GetStatus());
    }

    @Test
    public void onePointIsStoodAt() throws Exception {
        settings("TimeSleep", "0.05");
        LatLng point = new LatLng(48.8584, 2.2945);
        ActivityController<MainActivity> main = launchMain();
        // A single tap gives a one-point route, for which the route screen hides tableRow5.
        main.get().onMapClick(point);
        main.get().findViewById(R.id.main_start_button).performClick();
        SetPathActivity setPath = start(SetPathActivity.class, nextActivity(main.get(), SetPathActivity.class));
        assertFalse(setPath.findViewById(R.id.tableRow5).isShown());
        setPath.findViewById(R.id.start_servise_button).performClick();

        Service servFL = startService(nextService(ServFL.class));
        waitFor("fixes at the point", () -> gps.size() >= 10);
        for (Location fix : gps) {
            assertEquals(0, distance(fix, point), 1);
            assertEquals(0, fix.getSpeed(), 0);
        }
        // switching to manual control stops the stand
        main.get().findViewById(R.id.fca_bt_start_manualcontrol_activity_mc).performClick();
        waitFor("the stand to end", () -> shadowOf(servFL).isStoppedBySelf());
        assertEquals(0, new Files(app).GetStatus());
    }

    @Test
    public void emptyFieldIsRefused() throws Exception {
        SetPathActivity setPath = setPathScreen(launchMain().get(), new LatLng(55.75, 37.61), new LatLng(55.76, 37.62));
        // An empty speed field must block the start.
        type(setPath, R.id.input_name_route_editText, "");
        setPath.findViewById(R.id.start_servise_button).performClick();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.zapolny_pole), shadowOf(dialog).getMessage().toString());
        assertFalse(setPath.isFinishing());
        // No service is requested and the status stays 0.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(0, new Files(app).GetStatus());
        // its other answer puts the defaults back
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the negative button, the speed field is back to "60".
        assertEquals("60", ((EditText) setPath.findViewById(R.id.input_name_route_editText)).getText().toString());
    }

    @Test
    public void manualControlFollowsTheJoystickAtTheSetSpeed() throws Exception {
        paidUser.restorePurchase();
        // Allows FloatButtonService to add its joystick window.
        ShadowSettings.setCanDrawOverlays(true);
        ManualControlActivity manual = start(ManualControlActivity.class, null);
        manual.findViewById(R.id.btspeed_mc).performClick();
        // 72 km/h / 3.6 = 20 m/s, the speed checked below.
        setSpeed(manual, "72"); // km/h, 20 m/s

        LatLng point = new LatLng(40.7128, -74.006);
        // A long press on the map sets the start point and leads the app to request ServMC and
        // FloatButtonService.
        manual.onMapLongClick(point);
        Service servMC = startService(nextService(ServMC.class));
        Service joystickService = startService(nextService(FloatButtonService.class));
        waitFor("the start point", () -> !gps.isEmpty());
        assertEquals(0, distance(gps.get(0), point), 1);

        // the joystick pushed straight up, as far as it goes
        ImageView joystick = null;
        // The joystick is an ImageView added to the window manager, so it is found among the
        // shadow's views; the last ImageView found is used.
        ShadowWindowManagerImpl windows = Shadow.extract(joystickService.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view instanceof ImageView) joystick = (ImageView) view;
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) joystick.getLayoutParams();
        // Touches down at the window's position, then moves 300 px upwards.
        touch(joystick, MotionEvent.ACTION_DOWN, params.x, params.y);
        touch(joystick, MotionEvent.ACTION_MOVE, params.x, params.y - 300);
        // Only locations after this count need to show movement.
        int before = gps.size();
        waitFor("moving fixes", () -> gps.size() >= before + 4);
        manual.findViewById(R.id.btstop_mc).performClick();
        waitFor("ServMC to stop", () -> shadowOf(servMC).isStoppedBySelf());
        assertTrue(shadowOf(joystickService).isStoppedBySelf());

        // Pairs are taken from before + 1 onwards, once the push has been made.
        List<Location> moved = gps.subList(before + 1, gps.size());
        for (int i = 1; i < moved.size(); i++) {
            Location from = moved.get(i - 1);
            Location to = moved.get(i);
            // northwards, 0.5 s at 20 m/s apart
            double azimuth = geo.Azimut(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude());
            // The smaller of azimuth and 360 - azimuth is the angle from north on either side, so
            // 0.5 and 359.5 both pass.
            assertTrue(azimuth + "", Math.min(azimuth, 360 - azimuth) < 1);
            // 0.5 s at 20 m/s is 10 m between locations, within 0.1 m.
            assertEquals(0.5 * 20, geo.Dlin(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude()), 0.1);
            assertEquals(20, to.getSpeed(), 0.01);
        }
        assertEquals(20, shownSpeeds.get(shownSpeeds.size() - 1), 0.01);
    }

    @Test
    public void manualControlTakesTheLocationAnswerBeforeItsMapIsReady() {
        // The activity is only created here, so the permission answer below arrives before start,
        // resume and the map being ready.
        ActivityController<ManualControlActivity> manual = Robolectric.buildActivity(ManualControlActivity.class).create();
        allowAll(manual.get());
        manual.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        // The answer that came early still gives exactly one my-location overlay.
        assertEquals(1, myLocationOverlays(manual.get()));
    }

    @Test
    public void manualControlShowsMyLocationOnceAfterTheOtherPermissionsAreAnswered() {
        // Fine location is granted up front, so the overlay appears on the first start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ManualControlActivity manual = start(ManualControlActivity.class, null);
        assertEquals(1, myLocationOverlays(manual));
        allowAll(manual);
        // Answering the remaining permissions must not add a second overlay.
        assertEquals(1, myLocationOverlays(manual));
    }

    @Test
    public void gpxTrackWithoutTimesIsPlayedPausedAndStopped() throws Exception {
        paidUser.restorePurchase();
        // four points 200 m apart northwards, no times
        double[] lats = {55.75, 55.7518, 55.7536, 55.7554};
        StringBuilder gpx = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<gpx version=\"1.1\" creator=\"test\" xmlns=\"http://www.topografix.com/GPX/1/1\"><trk><trkseg>\n");
        for (double lat : lats) gpx.append("<trkpt lat=\"").append(lat).append("\" lon=\"37.61\"><ele>140</ele></trkpt>\n");
        gpx.append("</trkseg></trk></gpx>\n");
        File file = new File(app.getCacheDir(), "walk.gpx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(gpx.toString().getBytes("UTF-8"));
        }

        PlaybackActivity playback = start(PlaybackActivity.class, null);
        DialogFragment chooseFile = (DialogFragment) playback.getSupportFragmentManager().findFragmentByTag("mChooseFileFragment");
        ((androidx.appcompat.app.AlertDialog) chooseFile.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker;
        // Requests started for results are skipped until the document picker's intent; the
        // permission requests come first.
        do picker = shadowOf(playback).getNextStartedActivityForResult().intent;
        while (!Intent.ACTION_OPEN_DOCUMENT.equals(picker.getAction())); // after the permission requests
        // The picker is answered with the file's URI, as if the user chose it.
        shadowOf(playback).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor("the speed dialog", () -> playback.getSupportFragmentManager().findFragmentByTag("mSetSpeedFragment") != null);
        // 360 km/h / 3.6 = 100 m/s.
        setSpeed(playback, "360"); // km/h, 100 m/s

        playback.findViewById(R.id.btstart_mc).performClick();
        Service servPB = startService(nextService(ServPB.class));
        waitFor("two fixes", () -> gps.size() >= 2);
        playback.findViewById(R.id.btpause_mc).performClick();
        // The pause shows as the last two locations being equal.
        waitFor("the pause", () -> gps.size() >= 3 && same(gps.get(gps.size() - 1), gps.get(gps.size() - 2)));
        int paused = gps.size();
        // Locations keep coming at the same place while paused.
        waitFor("fixes while paused", () -> gps.size() >= paused + 1 && same(gps.get(gps.size() - 1), gps.get(paused - 1)));
        playback.findViewById(R.id.btstart_mc).performClick();
        // More than 1e-6° further north than the pause point means playback has resumed.
        waitFor("moving on", () -> gps.get(gps.size() - 1).getLatitude() > gps.get(paused - 1).getLatitude() + 1e-6);
        playback.findViewById(R.id.btstop_mc).performClick();
        waitFor("ServPB to stop", () -> shadowOf(servPB).isStoppedBySelf());
        int stopped = gps.size();
        // For 1.2 s after the stop, no further location may arrive.
        Thread.sleep(1200);
        assertEquals(stopped, gps.size());

        Location last = gps.get(0);
        assertEquals(lats[0], last.getLatitude(), 1e-6);
        for (Location fix : gps) {
            assertEquals(37.61, fix.getLongitude(), 1e-6);
            assertEquals(140, fix.getAltitude(), 0.01);
            // Latitude never decreases, so playback never steps back along the track.
            assertTrue(fix.getLatitude() >= last.getLatitude());
            double step = geo.Dlin(last.getLatitude(), last.getLongitude(), fix.getLatitude(), fix.getLongitude());
            // a second at 100 m/s between fixes, or none while paused
            assertTrue(step + " m", step < 1e-3 || Math.abs(step - 100) < 1);
            last = fix;
        }
        // Playback was stopped before the last trackpoint, and the end dialog still appears.
        assertTrue(last.getLatitude() < lats[lats.length - 1]);
        assertTrue(((TextView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.end_route_textView))
                .getText().toString().startsWith(app.getString(R.string.completed)));
    }

    // ---------------------------------------------------------------------------------------

    /** The user allows what the screen asked for in Android's permission dialog. */
    private void allowAll(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The shadow app is granted the permissions first, so that permission checks made from the
        // callback agree with the answer.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length]; // all PERMISSION_GRANTED (0)
        // Calls the callback directly, as Android would after the dialog closes.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int myLocationOverlays(Activity activity) {
        int n = 0;
        for (Overlay overlay : ((MapView) activity.findViewById(R.id.osm_map)).getOverlays()) {
            if (overlay instanceof MyLocationNewOverlay) n++;
        }
        return n;
    }

    /** Changes settings on the settings screen; leaving it hands them to the services. */
    private void settings(String... keysAndValues) {
        // The screen is opened before the edits, so that closing it hands them to the services.
        // The edits bypass its field checks.
        ActivityController<PrefActivity> pref = Robolectric.buildActivity(PrefActivity.class).setup();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String value = keysAndValues[i + 1];
            // "true" and "false" are stored as booleans; every other value is stored as a string.
            if (value.equals("true") || value.equals("false")) editor.putBoolean(keysAndValues[i], Boolean.parseBoolean(value));
            else editor.putString(keysAndValues[i], value);
        }
        editor.commit();
        pref.pause().stop().destroy();
    }

    private ActivityController<MainActivity> launchMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The route screen for a straight route between two points tapped on the map. */
    private SetPathActivity setPathScreen(MainActivity main, LatLng start, LatLng end) throws InterruptedException {
        main.onMapClick(start);
        main.onMapClick(end);
        TextView label = main.findViewById(R.id.infoLabel);
        // Waits until the label stops showing wait_please, meaning the route work has posted its
        // result.
        waitFor("the route", () -> !label.getText().toString().equals(main.getString(R.string.wait_please)));
        main.findViewById(R.id.main_start_button).performClick();
        return start(SetPathActivity.class, nextActivity(main, SetPathActivity.class));
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent nextActivity(Activity from, Class<? extends Activity> cls) {
        Intent intent;
        // Like Screens.opened, this removes every intent it passes, so skipped intents are gone.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName()))
                return intent;
        }
        throw new AssertionError(cls.getSimpleName() + " not opened");
    }

    /** The next service the app asked Android to start, of the given class (others skipped). */
    private Intent nextService(Class<? extends Service> cls) {
        Intent intent;
        // Intents of other services are removed as they are passed.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName()))
                return intent;
        }
        throw new AssertionError(cls.getSimpleName() + " not started");
    }

    private Intent waitForService(Class<? extends Service> cls) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(cls.getSimpleName() + " to be started", () -> {
            // Peeking first means an empty queue isn't changed. Each intent is then removed
            // whether or not it matches, until one of cls is seen.
            Intent intent = shadowOf(app).peekNextStartedService();
            if (intent == null) return false;
            shadowOf(app).getNextStartedService();
            if (intent.getComponent().getClassName().equals(cls.getName())) found[0] = intent;
            return found[0] != null;
        });
        return found[0];
    }

    /** Starts a service as Android does for the recorded intent. */
    private static Service startService(Intent intent) throws ClassNotFoundException {
        // The class is taken from the recorded component. startCommand(0, 1) passes flags 0 and
        // start id 1.
        Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        Service service = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /** Runs the main looper until done, for at most 20 s. */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // The deadline is 20 s of wall clock. Idling before the first check lets work that is
        // already queued count.
        long end = System.currentTimeMillis() + 20000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs whatever the last round posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types a speed in the speed dialog and confirms it. */
    private static void setSpeed(FragmentActivity activity, String kmh) {
        // Idling first lets the dialog fragment's transaction commit so that it can be found.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("mSetSpeedFragment");
        assertNotNull(dialog);
        ((TextView) dialog.getView().findViewById(R.id.setSpeedEditText)).setText(kmh);
        dialog.getView().findViewById(R.id.setSpeedbutton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is returned to the pool once it has been dispatched.
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean same(Location a, Location b) {
        // Exact equality is used because a paused service repeats the very same coordinates.
        return a.getLatitude() == b.getLatitude() && a.getLongitude() == b.getLongitude();
    }

    private double distance(Location fix, LatLng point) {
        return geo.Dlin(fix.getLatitude(), fix.getLongitude(), point.latitude, point.longitude);
    }
}
