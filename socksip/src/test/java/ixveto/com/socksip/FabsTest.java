/*
 * Drives the main screen's floating buttons under Robolectric and checks which fragment each one
 * puts in the plantilla container. It also covers the message button, which appears only when the
 * stored config carries a message. The tap helper clicks a button, lets Start.settle run the
 * pending work, and then reads the container, so each assertion sees the result of its own tap.
 * The message test relaunches after saving because the button's visibility is decided from the
 * config read at start.
 */
package ixveto.com.socksip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ixveto.com.socksip.fragments.FragmentAbout;
import ixveto.com.socksip.fragments.FragmentCreditos;
import ixveto.com.socksip.fragments.FragmentSettings;
import ixveto.com.socksip.utils.Configstatics;

/** The floating buttons: instructions, credits, settings, and the config owner's message. */
@RunWith(RobolectricTestRunner.class)
public class FabsTest {

    /**
     * Returns whatever fragment sits in R.id.plantilla once the click has settled; if the
     * container is empty it returns null, which fails the instanceof checks.
     */
    private static Fragment tap(Activity activity, int fab) throws Exception {
        activity.findViewById(fab).performClick();
        Start.settle(activity);
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.plantilla);
    }

    @Test
    public void fabsOpenInstructionsCreditsAndSettings() throws Exception {
        Activity activity = Start.launch();

        assertTrue(tap(activity, R.id.fabinstruction) instanceof FragmentAbout);
        assertTrue(tap(activity, R.id.idea) instanceof FragmentCreditos);
        // The credits screen builds this line from BuildConfig, so the expected text follows
        // whatever version the build sets.
        assertEquals("SocksIP V" + BuildConfig.VERSION_NAME,
                ((TextView) activity.findViewById(R.id.versionTxt)).getText().toString());
        assertTrue(tap(activity, R.id.configuraciones) instanceof FragmentSettings);
    }

    @Test
    public void aConfigWithAMessageShowsItFromItsFab() throws Exception {
        Activity activity = Start.launch();
        assertFalse(activity.findViewById(R.id.fabMessage).isShown());

        // the owner's message comes with the stored config, read at the next start
        Configstatics.configSocksIP.serSocksIP.Mensaje = "<b>Welcome</b> to my server";
        Configstatics.configSocksIP.SaveSettings();
        activity = Start.launch();
        assertTrue(activity.findViewById(R.id.fabMessage).isShown());
        activity.findViewById(R.id.fabMessage).performClick();

        Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(message.isShowing());
        // The b tags are dropped from the shown text and only the words remain, so the assertion
        // compares plain text.
        assertEquals("Welcome to my server", ((TextView) message.findViewById(R.id.txtmensaje)).getText().toString());
    }
}
