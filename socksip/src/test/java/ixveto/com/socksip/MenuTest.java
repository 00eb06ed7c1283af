/*
 * Covers the toolbar menu of the main activity through Robolectric's clickMenuItem. It tests the
 * global configuration dialog and its storage, and the refusal of configuration items while a
 * tunnel is up. It also tests the payload generator writing into the settings screen, the reset
 * that restarts with defaults, and the HWID dialog with clipboard copy. Helpers from SettingsTest
 * and ExpiryTest open settings, prepare a server and connect. Where the point is what was stored
 * rather than what the screen shows, values are checked after another Start.launch.
 */
package ixveto.com.socksip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ixveto.com.socksip.utils.Configstatics;
import ixveto.com.socksip.utils.CustomsConfig;

/** Toolbar menu: global configuration, payload generator, reset and HWID. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void globalConfigurationSavesTheCustoms() throws Exception {
        Activity activity = Start.launch();
        shadowOf(activity).clickMenuItem(R.id.globalConfiguration);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // One field holds both resolvers separated by a semicolon; the saved config splits them
        // into PrimaryDNS and SecondDNS.
        SettingsTest.type(dialog, R.id.edtDNS, "1.1.1.1;1.0.0.1");
        SettingsTest.type(dialog, R.id.edtBadvpn, "127.0.0.1:7400");
        SettingsTest.type(dialog, R.id.edtTimeout, "30");
        // Each click turns a checkbox on, since all three read true after saving, so they start
        // unchecked.
        dialog.findViewById(R.id.chkEnableUDP).performClick();
        dialog.findViewById(R.id.chckEnableWackeLock).performClick();
        dialog.findViewById(R.id.enablePinger).performClick();
        dialog.findViewById(R.id.aceptar).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Saved config", ShadowToast.getTextOfLatestToast());

        // A fresh launch reloads customs from storage, so the checks below read what was saved
        // rather than the dialog's state.
        Start.launch();
        CustomsConfig saved = Configstatics.customs.customsConfig;
        assertEquals("1.1.1.1", saved.PrimaryDNS);
        assertEquals("1.0.0.1", saved.SecondDNS);
        assertEquals("127.0.0.1:7400", saved.BadvpnServer);
        assertEquals(30, saved.timeout);
        assertTrue(saved.EnableUDP && saved.EnableWakeLock && saved.enablePinger);
    }

    @Test
    public void configurationMenusRefusedWhileConnected() throws Exception {
        Activity activity = SettingsTest.openSettings();
        // Prepares a UDP request server and brings the tunnel up. The finally block disconnects so
        // a failed assertion doesn't leave the tunnel running for later tests.
        ExpiryTest.udpRequestServer(activity);
        ExpiryTest.connect(activity);
        // Drops activities started while connecting, so the null check below only sees what the
        // menu items start.
        shadowOf(activity).clearNextStartedActivities();
        try {
            Dialog before = ShadowDialog.getLatestDialog();
            shadowOf(activity).clickMenuItem(R.id.globalConfiguration);
            assertEquals("Error stop VPN before.", ShadowToast.getTextOfLatestToast());
            shadowOf(activity).clickMenuItem(R.id.importConfig);
            assertEquals("Please stop VPN before import file", ShadowToast.getTextOfLatestToast());
            shadowOf(activity).clickMenuItem(R.id.exportConfig);
            assertEquals("Please stop VPN before Export file", ShadowToast.getTextOfLatestToast());
            shadowOf(activity).clickMenuItem(R.id.reset);
            assertEquals("Please stop before reset config", ShadowToast.getTextOfLatestToast());
            // While connected, no menu item may open a dialog, start an activity or finish this
            // one; each item only toasts.
            assertEquals(before, ShadowDialog.getLatestDialog());
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
            assertFalse(activity.isFinishing());
        } finally {
            ExpiryTest.disconnect(activity);
        }
    }

    @Test
    public void generatedPayloadLandsInSettingsAndHomeStaysFree() throws Exception {
        Activity activity = SettingsTest.openSettings();
        shadowOf(activity).clickMenuItem(R.id.payload);
        Dialog dialog = ShadowDialog.getLatestDialog();
        SettingsTest.type(dialog, R.id.host, "example.test");
        // Position 1 of the method spinner gives GET, as the expected payload shows.
        SettingsTest.select(dialog.findViewById(R.id.method_netdata), 1);
        dialog.findViewById(R.id.keep_alive).performClick();
        dialog.findViewById(R.id.generate).performClick();
        // Runs the posted main-looper work so the generator's result reaches the settings field
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The payload keeps [host_port] and [crlf] as literal markers, and the two keep-alive
        // lines come from the checkbox.
        assertEquals("GET [host_port] HTTP/1.1[crlf]Host:example.test[crlf]"
                        + "Connection:Keep-Alive[crlf]Proxy-Connection:Keep-Alive[crlf][crlf]",
                ((TextView) activity.findViewById(R.id.edtHost)).getText().toString());

        // from the home screen the payload opens no "Disconnecting..." dialog
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(R.id.payload);
        dialog = ShadowDialog.getLatestDialog();
        SettingsTest.type(dialog, R.id.host, "example.test");
        dialog.findViewById(R.id.generate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // From the home screen, generating must not bring up a ProgressDialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void resetRestartsWithDefaults() throws Exception {
        Activity activity = SettingsTest.openSettings();
        activity.findViewById(R.id.socksipServers).performClick();
        SettingsTest.type(activity, R.id.edtServer, "198.51.100.7:8080");
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving the settings with back stores the typed server, giving reset a non-default value
        // to clear.
        assertEquals("198.51.100.7:8080", Configstatics.configSocksIP.serSocksIP.Server);

        shadowOf(activity).clickMenuItem(R.id.reset);
        // Reset finishes the activity, and the intent returned by Start.settle is expected to
        // restart MainActivity.
        assertTrue(activity.isFinishing());
        Intent restart = Start.settle(activity);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The restart is built by hand from that intent, so the next checks read the config the
        // new activity loads.
        Activity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        Start.settle(again);
        assertEquals("", Configstatics.configSocksIP.serSocksIP.Server);
        // After reset the server is empty again and free servers are switched back on.
        assertTrue(Configstatics.configSocksIP.serSocksIP.enableFreeServers);
    }

    @Test
    public void hwidShownAndCopied() throws Exception {
        Activity activity = Start.launch();
        shadowOf(activity).clickMenuItem(R.id.hguid);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String hwid = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The HWID must be 32 uppercase hex digits; the value is passed as the assertion message
        // so a failure shows it.
        assertTrue(hwid, hwid.matches("[0-9A-F]{32}"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager cb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(hwid, cb.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("HWID Copied", ShadowToast.getTextOfLatestToast());
    }
}
