/*
 * Installs packages in Robolectric's package manager, opens the exclude list from the menu, ticks
 * the first app and scrolls it out of view and back. The tick must survive the rebind, be saved
 * into Customs "customsConfigs" as byPassApps when the list is destroyed, and show again when the
 * list is reopened. Only packages that request INTERNET are listed.
 */
package ixveto.com.socksip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.Switch;
import android.widget.TextView;
import java.util.Collections;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ixveto.com.socksip.utils.Customs;

/** Menu excludeVPN: the apps that ask for internet, ticked ones saved for the services to leave out. */
@RunWith(RobolectricTestRunner.class)
public class ExcludeAppsTest {

    /**
     * Each package gets its label through nonLocalizedLabel. The permissions are optional, so
     * "Offline Notes" below is installed without INTERNET.
     */
    private static void install(String name, String label, String... permissions) {
        PackageInfo app = new PackageInfo();
        app.packageName = name;
        app.requestedPermissions = permissions;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = name;
        app.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    private static ActivityController<activity_exclude> openList(Activity main) throws Exception {
        shadowOf(main).clickMenuItem(R.id.excludeVPN);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<activity_exclude> list = Robolectric.buildActivity(activity_exclude.class, intent).setup();
        // Settling lets the list finish loading, and gives the RecyclerView its laid-out children.
        Start.settle(list.get());
        return list;
    }

    /**
     * The index is a child currently on screen, not an adapter position, so after scrolling back
     * child 0 is the first row again.
     */
    private static Switch tick(RecyclerView rows, int child) {
        return rows.getChildAt(child).findViewById(R.id.switch1);
    }

    @Test
    public void aTickSurvivesScrollingAndIsSavedForTheServices() throws Exception {
        // Thirty packages, app10 to app39, request INTERNET. The count of 30 below shows that
        // Offline Notes was left out.
        for (int i = 10; i < 40; i++) {
            install("org.example.app" + i, "App " + i, Manifest.permission.INTERNET);
        }
        install("org.example.notes", "Offline Notes");
        Activity main = Start.launch();

        ActivityController<activity_exclude> list = openList(main);
        RecyclerView rows = list.get().findViewById(R.id.rc);
        assertEquals(30, rows.getAdapter().getItemCount());
        String first = ((TextView) rows.getChildAt(0).findViewById(R.id.appname)).getText().toString();
        // Labels read "App NN", so dropping the four characters of "App " gives NN. For "App 10"
        // that makes org.example.app10.
        String name = "org.example.app" + first.substring(4);
        assertFalse(tick(rows, 0).isChecked());
        rows.getChildAt(0).performClick();
        // Scrolling to the end and back makes the RecyclerView recycle and rebind row 0. The
        // switch must then take its state from the saved choice, not from the reused view.
        rows.scrollToPosition(29);
        Start.settle(list.get());
        rows.scrollToPosition(0);
        Start.settle(list.get());
        assertTrue(tick(rows, 0).isChecked());
        // The list is driven through pause, stop and destroy before the stored ticks are read.
        list.pause().stop().destroy();

        // what socksipService, DNSTunnel and UDPRequest hand to addDisallowedApplication
        assertEquals(Collections.singletonMap(name, true), new Customs(main, "customsConfigs").customsConfig.byPassApps);

        // After reopening, the same first row must come back ticked from storage.
        rows = openList(main).get().findViewById(R.id.rc);
        assertEquals(first, ((TextView) rows.getChildAt(0).findViewById(R.id.appname)).getText().toString());
        assertTrue(tick(rows, 0).isChecked());
    }
}
