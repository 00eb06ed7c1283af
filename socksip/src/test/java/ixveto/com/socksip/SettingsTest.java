/*
 * Tests the settings screen opened by the configuraciones button and the dialog Save opens for
 * modes 2 to 5. Stored values are checked after a fresh launch reads them back. Static helpers are
 * shared with other tests: openSettings, type for activity or dialog fields, and select, which
 * idles the looper so the spinner's listener runs. The other helpers are saveWithMode and
 * afterRestart. Mode 1 saves directly and returns home, while the SSH, ws/CDN, DNS and UDP request
 * modes each open their own dialog with its own save button.
 */
package ixveto.com.socksip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import java.net.InetAddress;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ixveto.com.socksip.utils.Configstatics;
import ixveto.com.socksip.utils.SerSocksIP;

/** The settings screen (fab configuraciones) and the dialog its Save opens for each mode. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Idles the main looper so the fragment change has run before callers look up the settings
     * views.
     */
    static Activity openSettings() throws Exception {
        Activity activity = Start.launch();
        activity.findViewById(R.id.configuraciones).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /**
     * The selection callback runs from the looper, so idling lets the listener update the views
     * before the next step.
     */
    static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the mode and presses Save; returns the dialog that opens. */
    static Dialog saveWithMode(Activity activity, int mode) {
        select(activity.findViewById(R.id.modos), mode);
        activity.findViewById(R.id.saveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the most recent dialog, which is the mode's own dialog when the mode opens one.
        return ShadowDialog.getLatestDialog();
    }

    /** What the next start reads back from storage. */
    static SerSocksIP afterRestart() throws Exception {
        // A new launch reloads configSocksIP from storage, so the returned object reflects what
        // was saved rather than the dialog's fields.
        Start.launch();
        return Configstatics.configSocksIP.serSocksIP;
    }

    @Test
    public void customServerSavedAndShownAgainAfterRestart() throws Exception {
        Activity activity = openSettings();
        activity.findViewById(R.id.socksipServers).performClick();
        type(activity, R.id.edtServer, "198.51.100.7:8080");
        type(activity, R.id.edtPassword, "clave");
        type(activity, R.id.edtHost, "GET / HTTP/1.1[crlf]Host: example.test[crlf][crlf]");
        select(activity.findViewById(R.id.modos), 1);
        activity.findViewById(R.id.saveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Mode 1 has no extra dialog: Save goes straight back to the home screen with the connect
        // card.
        assertTrue(activity.findViewById(R.id.targeta).isShown());

        activity = openSettings();
        assertEquals("198.51.100.7:8080", ((TextView) activity.findViewById(R.id.edtServer)).getText().toString());
        assertEquals("clave", ((TextView) activity.findViewById(R.id.edtPassword)).getText().toString());
        assertEquals("GET / HTTP/1.1[crlf]Host: example.test[crlf][crlf]",
                ((TextView) activity.findViewById(R.id.edtHost)).getText().toString());
        assertEquals(1, ((Spinner) activity.findViewById(R.id.modos)).getSelectedItemPosition());
        // Saving a custom server switches the free servers off.
        assertFalse(Configstatics.configSocksIP.serSocksIP.enableFreeServers);
    }

    @Test
    public void sshModeOpensSshSettings() throws Exception {
        Activity activity = openSettings();
        Dialog ssh = saveWithMode(activity, 2);
        // In SSH transport mode 3, edtHostSSH holds the payload; in mode 1 it holds the SNI.
        select(ssh.findViewById(R.id.modosSSH), 3);
        type(ssh, R.id.edtHostSSH, "GET / HTTP/1.1[crlf][crlf]");
        type(ssh, R.id.edtHostSNIExtra, "sni.example.test");
        // to mode 1 and back: both texts typed in mode 3 are kept
        select(ssh.findViewById(R.id.modosSSH), 1);
        assertEquals("sni.example.test", ((TextView) ssh.findViewById(R.id.edtHostSSH)).getText().toString());
        select(ssh.findViewById(R.id.modosSSH), 3);
        assertEquals("GET / HTTP/1.1[crlf][crlf]", ((TextView) ssh.findViewById(R.id.edtHostSSH)).getText().toString());
        type(ssh, R.id.edtServerSSH, "198.51.100.22:22");
        type(ssh, R.id.edtUserSSH, "usuario");
        type(ssh, R.id.edtPasswordSSH, "clave");
        ssh.findViewById(R.id.saveButtonSSH).performClick();
        assertFalse(ssh.isShowing());

        SerSocksIP saved = afterRestart();
        assertEquals(2, saved.TypeTunnel);
        assertEquals(3, saved.TypeSSHTransport);
        assertEquals("GET / HTTP/1.1[crlf][crlf]", saved.SSHPayload);
        assertEquals("sni.example.test", saved.SNIPayload);
        assertEquals("198.51.100.22:22", saved.SSHServer);
        assertEquals("usuario", saved.SSHUsername);
        assertEquals("clave", saved.SSHPassword);
    }

    @Test
    public void wsModeOpensCdnSettings() throws Exception {
        Activity activity = openSettings();
        Dialog cdn = saveWithMode(activity, 3);
        type(cdn, R.id.edtHostCDN, "cdn.example.test");
        // Ticking chkEnableHTTP is stored as enableHTTPWS.
        cdn.findViewById(R.id.chkEnableHTTP).performClick();
        cdn.findViewById(R.id.btnsaveCDN).performClick();
        assertFalse(cdn.isShowing());

        SerSocksIP saved = afterRestart();
        assertEquals(3, saved.TypeTunnel);
        assertEquals("cdn.example.test", saved.CDNHost);
        assertTrue(saved.enableHTTPWS);
    }

    @Test
    public void dnsModeOffersTheNetworksResolverAndKeepsEachResolverType() throws Exception {
        Activity activity = openSettings();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties lp = new LinkProperties();
        lp.setDnsServers(List.of(InetAddress.getByName("192.0.2.53")));
        // Gives the active network one DNS server so the DNS dialog has a resolver to prefill.
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), lp);

        Dialog dns = saveWithMode(activity, 4);
        // The network's resolver is offered with port 53 appended.
        assertEquals("192.0.2.53:53", ((TextView) dns.findViewById(R.id.edtServerDNS)).getText().toString());
        select(dns.findViewById(R.id.modosDNSTT), 1);
        // With DoH chosen, the server field holds a URL instead of host:port.
        dns.findViewById(R.id.radioDOH).performClick();
        type(dns, R.id.edtServerDNS, "https://doh.example.test/dns-query");
        type(dns, R.id.edtpkey, "0123abcd");
        type(dns, R.id.edtDNSTTDOMAIN, "t.example.test");
        dns.findViewById(R.id.saveDNSTT).performClick();
        assertFalse(dns.isShowing());

        activity = openSettings();
        // Reopening keeps mode 4 selected, and each DNS dialog field comes back as saved.
        assertEquals(4, ((Spinner) activity.findViewById(R.id.modos)).getSelectedItemPosition());
        dns = saveWithMode(activity, 4);
        assertEquals(1, ((Spinner) dns.findViewById(R.id.modosDNSTT)).getSelectedItemPosition());
        assertTrue(((RadioButton) dns.findViewById(R.id.radioDOH)).isChecked());
        assertEquals("https://doh.example.test/dns-query", ((TextView) dns.findViewById(R.id.edtServerDNS)).getText().toString());
        assertEquals("0123abcd", ((TextView) dns.findViewById(R.id.edtpkey)).getText().toString());
        assertEquals("t.example.test", ((TextView) dns.findViewById(R.id.edtDNSTTDOMAIN)).getText().toString());
        dns.findViewById(R.id.radioUDP).performClick();
        // Switching back to UDP restores the network's resolver, so DoH and UDP each keep their
        // own server text.
        assertEquals("192.0.2.53:53", ((TextView) dns.findViewById(R.id.edtServerDNS)).getText().toString());
    }

    @Test
    public void udpRequestModeClampsNumbersAndRefusesEndBelowStart() throws Exception {
        Activity activity = openSettings();
        Dialog udp = saveWithMode(activity, 5);
        select(udp.findViewById(R.id.udpType), 1);
        type(udp, R.id.edtUDPServer, "198.51.100.9");
        type(udp, R.id.edtUDPPort, "70000");
        type(udp, R.id.edtEndPort, "3000");
        type(udp, R.id.edtUDPSender, "300");
        type(udp, R.id.edtUDPReceiver, "0");
        // Fields clamp as typed: port 70000 becomes 65535, sender 300 becomes 255, and receiver 0
        // becomes 1.
        assertEquals("65535", ((TextView) udp.findViewById(R.id.edtUDPPort)).getText().toString());
        assertEquals("255", ((TextView) udp.findViewById(R.id.edtUDPSender)).getText().toString());
        assertEquals("1", ((TextView) udp.findViewById(R.id.edtUDPReceiver)).getText().toString());

        udp.findViewById(R.id.btnsaveUDPRequest).performClick();
        // The start port of 65535 is above the end port of 3000, so Save keeps the dialog open and
        // toasts invalidStartPort.
        assertTrue(udp.isShowing());
        assertEquals(activity.getString(R.string.invalidStartPort), ShadowToast.getTextOfLatestToast());

        // With start 2000 below end 3000, the same fields now save.
        type(udp, R.id.edtUDPPort, "2000");
        udp.findViewById(R.id.btnsaveUDPRequest).performClick();
        assertFalse(udp.isShowing());

        SerSocksIP saved = afterRestart();
        assertEquals(5, saved.TypeTunnel);
        assertEquals(1, saved.UDPRequestType);
        assertEquals("198.51.100.9", saved.CustomServerUDP);
        assertEquals(2000, saved.remotePortUDP);
        assertEquals(3000, saved.endPort);
        assertEquals(255, saved.SenderC);
        assertEquals(1, saved.ReceiverC);
    }
}
