/*
 * Checks saving, listing, sorting, deleting and loading routes through the real screens. Road
 * routing is off, so every route is straight lines between tapped points, built with no network.
 * Results are read back through Files: names from GetSavedSDRoutes, sorted here because their
 * order isn't relied on, and a route's length by summing the distanceStep of the steps in its path
 * file. The first test covers replacing a name and the free version's limit of one route. The
 * second gives the full version so that two can exist.
 */
package ru.obmeto.mocklocations;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Saved routes: SetPathActivity's save button names the route built on the map (SaveActivity),
 * the map's menu lists, sorts, deletes and loads them.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedRoutesTest {

    /**
     * A to B is about 1.7 km and B to C about 6.2 km. A route going on to C is therefore several
     * km longer than Walk, which the distance checks and the sort rely on.
     */
    private static final LatLng A = new LatLng(55.75, 37.61);
    private static final LatLng B = new LatLng(55.76, 37.63);
    private static final LatLng C = new LatLng(55.80, 37.70);

    private Application app;
    private Files files;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        files = new Files(app);
        // straight routes, so building one needs no network
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("MapSource", "2").putBoolean("RouteOnRoads", false).commit();
    }

    /** Taps the point on the map and waits until its route is built. */
    private static void tapMap(MainActivity main, LatLng point) throws Exception {
        main.onMapClick(point);
        TextView label = main.findViewById(R.id.infoLabel);
        // Building ends when the label leaves the wait text, so the next step always sees the
        // finished route.
        Screens.waitFor(() -> !label.getText().toString().equals(main.getString(R.string.wait_please)));
    }

    /** Start on the map, then Save in SetPathActivity: the save screen it opens. */
    private static SaveActivity saveScreen(MainActivity main) {
        main.findViewById(R.id.main_start_button).performClick();
        SetPathActivity setPath = Screens.start(SetPathActivity.class, Screens.opened(main, SetPathActivity.class));
        setPath.findViewById(R.id.save_route_button).performClick();
        Intent intent = Screens.opened(setPath, SaveActivity.class);
        // SaveActivity also serves as the route list; START_CODE_SAVE is what puts it in save
        // mode, showing the save controls.
        assertEquals(SaveActivity.START_CODE_SAVE, intent.getIntExtra(SaveActivity.START_CODE_EXTRA, -1));
        return Screens.start(SaveActivity.class, intent);
    }

    private static void typeName(SaveActivity save, String name) {
        ((EditText) save.findViewById(R.id.input_name_route_editText)).setText(name);
        // Typing alone saves nothing; the save button press does.
        Screens.tap(save, R.string.save);
    }

    private String[] saved() {
        String[] names = files.GetSavedSDRoutes();
        Arrays.sort(names);
        return names;
    }

    /** Metres of the saved route's steps. */
    private double savedDistance(String name) throws Exception {
        // Each saved route has its own directory under savedroutes in the app's external files
        // directory. Its path is a JSON array whose items are themselves JSON text, hence
        // getString followed by a new JSONObject.
        JSONArray steps = new JSONArray(files.readFileSD(app.getExternalFilesDir(null) + "/savedroutes/" + name, "path"));
        double distance = 0;
        for (int i = 0; i < steps.length(); i++) {
            distance += files.JSONToStepPoints(new JSONObject(steps.getString(i))).distanceStep;
        }
        return distance;
    }

    private static String[] listed(ListView list) {
        // Only rows the ListView has laid out are children, so this relies on the list being short
        // enough to show every route.
        String[] names = new String[list.getChildCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((TextView) list.getChildAt(i).findViewById(R.id.item_name_route)).getText().toString();
        }
        return names;
    }

    @Test
    public void saveAskBeforeReplacingAndFreeVersionKeepsOne() throws Exception {
        MainActivity main = Screens.launch();
        tapMap(main, A);
        tapMap(main, B);
        SaveActivity save = saveScreen(main);
        typeName(save, "Walk");
        assertTrue(save.isFinishing());
        assertEquals(app.getString(R.string.route_saved), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{"Walk"}, saved());
        double walk = savedDistance("Walk");

        // the route goes on to C and is saved under the same name: replaced once the user agrees
        tapMap(main, C);
        save = saveScreen(main);
        typeName(save, "Walk");
        // The name already exists, so the screen stays open and asks before replacing.
        assertFalse(save.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.already_exists), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertTrue(save.isFinishing());
        assertArrayEquals(new String[]{"Walk"}, saved());
        // Walk grew from A-B, about 1.7 km, to A-B-C, about 7.9 km, so it is far more than 1000 m
        // longer.
        assertTrue(savedDistance("Walk") > walk + 1000);

        // a second route needs the full version
        save = saveScreen(main);
        typeName(save, "Run");
        // With the free version one route is the limit: a new name opens PurchaseActivity with
        // nameextra 1, and nothing is written.
        assertEquals(1, Screens.opened(save, PurchaseActivity.class).getIntExtra("nameextra", -1));
        assertFalse(save.isFinishing());
        assertArrayEquals(new String[]{"Walk"}, saved());
    }

    @Test
    public void listSortDeleteAndLoad() throws Exception {
        files.SaveIsFullVersion(1); // as a purchase leaves it (PurchaseTest)
        MainActivity main = Screens.launch();
        tapMap(main, A);
        tapMap(main, B);
        typeName(saveScreen(main), "Walk");
        tapMap(main, C);
        typeName(saveScreen(main), "Run");
        assertArrayEquals(new String[]{"Run", "Walk"}, saved());

        shadowOf(main).clickMenuItem(R.id.main_saved_routes);
        // The list is opened for a result, and the request is kept so the result can be delivered
        // back to main below.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        SaveActivity list = Screens.start(SaveActivity.class, request.intent);
        assertEquals(View.GONE, list.findViewById(R.id.button_save_route_layout).getVisibility());
        ListView routes = list.findViewById(R.id.SavedRoutesListView);
        assertArrayEquals(new String[]{"Run", "Walk"}, listed(routes));
        // shortest first
        Spinner sort = list.findViewById(R.id.sort_spinner);
        assertEquals(View.VISIBLE, sort.getVisibility());
        sort.setSelection(SaveActivity.SORT_BY_DISTANCE);
        Screens.idle();
        // Lays the rows out again so that getChildAt reflects the new order; without it the
        // children still show the old one.
        routes.layout(0, 0, routes.getWidth(), routes.getHeight());
        assertArrayEquals(new String[]{"Walk", "Run"}, listed(routes));
        assertEquals(SaveActivity.SORT_BY_DISTANCE, files.GetSortItem());

        // long press on "Run", Delete route
        routes.showContextMenuForChild(routes.getChildAt(1));
        // Row 1 is Run, the longer route after the distance sort.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(menu).clickOnItem(0);
        Screens.idle();
        assertArrayEquals(new String[]{"Walk"}, saved());
        // With a single route left, sorting has nothing to order and the spinner hides.
        assertEquals(View.GONE, sort.getVisibility());

        // a tap loads the route; the map shows it and goes on from its end
        routes.layout(0, 0, routes.getWidth(), routes.getHeight());
        routes.performItemClick(routes.getChildAt(0), 0, 0);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(3, files.GetStatus());
        // Hands the list's result to main as the system would once the list finishes, so main
        // draws the loaded route.
        shadowOf(main).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        Screens.idle();
        // The label shows this length in kilometres with three decimals, e.g. 1670 m as 1.670.
        double walk = files.readPathFile().get(0).distanceStep;
        assertTrue(((TextView) main.findViewById(R.id.infoLabel)).getText().toString()
                .startsWith(main.getString(R.string.route) + " " + String.format("%.3f", walk / 1000)));
        tapMap(main, C);
        main.findViewById(R.id.main_start_button).performClick();
        Intent next = Screens.opened(main, SetPathActivity.class);
        // The loaded route ended at B, so the next segment starts there, and alldistance includes
        // the loaded length as well.
        assertEquals(B, next.getParcelableExtra(MainActivity.BEGIN_POINT));
        assertEquals(C, next.getParcelableExtra(MainActivity.END_POINT));
        assertTrue(next.getDoubleExtra("alldistance", 0) > walk + 1000);
        Screens.start(SetPathActivity.class, next);
    }
}
