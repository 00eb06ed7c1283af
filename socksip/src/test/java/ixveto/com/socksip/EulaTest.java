/*
 * Checks the terms dialog in two cases. On first run its OK and quick-start buttons stay disabled
 * while a countdown shows in the OK label, and once settled OK reads plain "OK". Quick start then
 * shows FragmentAbout and asks for notification permission, and accepting requests
 * POST_NOTIFICATIONS. Opened from the menu, the terms are usable right away, and the tutorial and
 * premium items start ACTION_VIEW intents with fixed links.
 */
package ixveto.com.socksip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ixveto.com.socksip.fragments.FragmentAbout;

/** The terms on first run and from the menu, the notification permission after them, the links. */
@RunWith(RobolectricTestRunner.class)
public class EulaTest {

    /**
     * Both dialogs are androidx AlertDialogs, so the cast only holds while the latest dialog is
     * one.
     */
    private static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstRunTermsLockTheirButtonsThenQuickStartOpensInstructionsAndAsksForNotifications() throws Exception {
        // started as Start.launch does, but looked at before the terms' 3 s are over
        Intent main = Start.settle(Robolectric.buildActivity(SplashScreen.class).setup().get());
        Activity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog eula = latest();
        assertTrue(eula.isShowing());
        assertEquals(activity.getString(R.string.politics),
                ((android.widget.TextView) eula.findViewById(android.R.id.message)).getText().toString());
        Button ok = eula.getButton(AlertDialog.BUTTON_POSITIVE);
        Button quick = eula.getButton(AlertDialog.BUTTON_NEUTRAL);
        assertFalse(ok.isEnabled());
        assertFalse(quick.isEnabled());
        // The label counts down from the dialog's three seconds, so it reads "OK (3)" or "OK (4)"
        // depending on when it is checked.
        assertTrue(ok.getText().toString().matches("OK \\([34]\\)"));

        // Settling runs the timer out, which enables the buttons and drops the count from the
        // label.
        Start.settle(activity);
        assertTrue(ok.isEnabled());
        assertEquals("OK", ok.getText().toString());

        // Quick start replaces the plantilla container with FragmentAbout, and then a dialog asks
        // for notification permission.
        quick.performClick();
        Start.settle(activity);
        assertTrue(((AppCompatActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.plantilla) instanceof FragmentAbout);
        AlertDialog ask = latest();
        assertTrue(ask.isShowing());
        assertEquals(activity.getString(R.string.NotificationPermissionMessage),
                ((android.widget.TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting that dialog makes the activity request POST_NOTIFICATIONS as the first
        // permission.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void menuShowsTheTermsUnlockedAndTheLinksOpenAsView() throws Exception {
        Activity activity = Start.launch();
        // Launching shows the first-run terms; dismissing them first makes the menu's dialog the
        // latest one.
        latest().dismiss();

        shadowOf(activity).clickMenuItem(R.id.license);
        AlertDialog eula = latest();
        assertTrue(eula.isShowing());
        // Opened from the menu, OK is enabled at once and has no countdown.
        assertTrue(eula.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        assertEquals("OK", eula.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.tutorial);
        Intent tutorial = shadowOf(activity).getNextStartedActivity();
        // The tutorial and premium items open their links as ACTION_VIEW with the exact link
        // checked.
        assertEquals(Intent.ACTION_VIEW, tutorial.getAction());
        assertEquals("https://www.vendor-site.example/r.php?redirect=tg", tutorial.getDataString());
        shadowOf(activity).clickMenuItem(R.id.premium);
        Intent channel = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, channel.getAction());
        assertEquals("https://t.me/exampleChannel", channel.getDataString());
    }
}
