/*
 * Drives each tunnel mode end to end through the UI under Robolectric. Helpers open Settings, pick
 * the mode in a spinner, type into its fields or dialog and go back home. connect then taps the
 * home card, grants VPN consent and starts the service the app asked for, because Robolectric does
 * not start services itself. Checks read notification 777, the status text and logs, and
 * disconnect taps again and waits for the Disconnecting dialog to close. setUp installs the native
 * executables and opens a loopback ServerSocket before the launch; tearDown disconnects and stops
 * every server so the next test starts idle.
 */
package ixveto.com.socksip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import ixveto.com.socksip.services.DNSTunnel;
import ixveto.com.socksip.services.socksipService;
import ixveto.com.socksip.utils.Configstatics;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each tunnel mode, as a user runs it: the config entered in Settings, the home card tapped to
 * connect (the VPN allowed when Android asks), the state the app shows once connected, and the
 * card tapped again to disconnect. Where the app asks Android to start a service, the test starts
 * it the same way. Servers: 127.0.0.1 only, started here.
 */
@RunWith(RobolectricTestRunner.class)
public class TunnelModesTest {

    private Application app;
    private Activity activity;
    // The server of modes 0, 1 and 3 (its protocol is the Go core's, which is not here).
    private ServerSocket tunnelServer;
    /**
     * Null unless startSshServer ran; tearDown stops it only then.
     */
    private SshServer sshd;
    /**
     * Counts every password the SSH server checks, right or wrong; customSshRefusals waits on it
     * to see the app retry.
     */
    private final AtomicInteger logins = new AtomicInteger();
    /**
     * Set only by the test that needs a web server; tearDown stops it when not null.
     */
    private HttpServer web;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Android's installer puts the APK's native executables in the native library folder.
        File lib = new File(app.getDataDir(), "lib");
        lib.mkdirs();
        for (String name : new String[] {"libtun2socks.so", "libdnstt.so"}) {
            File file = new File(lib, name);
            // The executables come from the test classpath under lib/; a missing one gives a null
            // stream, and Files.copy then throws.
            try (InputStream in = getClass().getClassLoader().getResourceAsStream("lib/" + name)) {
                // REPLACE_EXISTING keeps an existing copy from failing the copy.
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            file.setExecutable(true);
        }
        // Points the app's native library folder at these copies, the path where Android would
        // have put them.
        app.getApplicationInfo().nativeLibraryDir = lib.getPath();
        // Port 0 picks a free port, with a backlog of 50, on loopback only; enterServer types this
        // port into Settings.
        tunnelServer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        // The launch comes last, so the app starts with the native folder set and the server
        // already listening.
        activity = Start.launch();
    }

    @After
    public void tearDown() throws Exception {
        // A test stopped half-way still disconnects: the next one starts idle, its ports free.
        if (socksipService.Connected) {
            disconnect();
        }
        // Frees the port even if the test closed the socket already; closing a closed ServerSocket
        // does nothing.
        tunnelServer.close();
        if (sshd != null) {
            // stop(true) stops at once, without waiting for sessions to end.
            sshd.stop(true);
        }
        if (web != null) {
            // A delay of 0 does not wait for exchanges in progress.
            web.stop(0);
        }
    }

    @Test
    public void requestMode() throws Exception {
        openSettings();
        // Mode 0, the user's own server, with a payload.
        enterServer(0, "GET / HTTP/1.1[crlf]Host: example.com[crlf][crlf]");
        saveSettings();

        connect();
        // CheckConn's check, then the core's connection reach the server the user entered.
        tunnelServer.setSoTimeout(10000);
        // Each accept blocks for up to 10 s; a missing second connection fails the test with
        // SocketTimeoutException.
        tunnelServer.accept().close();
        tunnelServer.accept().close();
        // Waits for the notification as well as the flag, so the status is read only once the
        // connected state is shown.
        awaitTrue(() -> socksipService.Connected && notificationText() != null);
        // The home status reads Stop while a tunnel is up.
        assertEquals("Stop", status());

        disconnect();
    }

    @Test
    public void singleMode() throws Exception {
        openSettings();
        enterServer(1, "GET / HTTP/1.1[crlf][crlf]");
        saveSettings();

        connect();
        // Only the notification's prefix is compared; the version after V is not checked.
        awaitTrue(() -> notificationText() != null && notificationText().startsWith("Connected Single Tunnel SocksIP V"));
        assertEquals("Stop", status());

        disconnect();
    }

    @Test
    public void singleModeRoutesPastAnUninstalledBypassAppAndANamedDns() throws Exception {
        openSettings();
        enterServer(1, "GET / HTTP/1.1[crlf][crlf]");
        saveSettings();
        // Written straight into Configstatics after Settings is saved, so the connect that follows
        // sees both.
        bypassAnUninstalledAppAndNameTheDns();

        connect();
        awaitTrue(() -> notificationText() != null && notificationText().startsWith("Connected Single Tunnel SocksIP V"));
        assertRouted(socksipService.socksipService_2);

        disconnect();
    }

    @Test
    public void dnsTunnelSshModeRoutesPastAnUninstalledBypassAppAndANamedDns() throws Exception {
        // enterDnsTunnel leaves its dialog open, so the SSH credentials can be typed before
        // saving.
        Dialog dns = enterDnsTunnel();
        type(dns, R.id.edtUsername, "tunnel");
        type(dns, R.id.edtPassordSSH, "secret");
        dns.findViewById(R.id.saveDNSTT).performClick();
        backHome();
        bypassAnUninstalledAppAndNameTheDns();

        connect();
        // Only the ending, the sub-mode, is compared.
        awaitTrue(() -> notificationText() != null && notificationText().endsWith(" - SSH Tunnel Mode"));
        assertRouted(DNSTunnel.dnsTunnel);

        disconnect();
    }

    /** Settings, mode DNS tunnel, custom server over DoT with its key and domain; the dialog stays open. */
    private Dialog enterDnsTunnel() {
        openSettings();
        // Position 4 is DNS tunnel; its save opens the dnstt dialog instead of returning home.
        choose(activity.findViewById(R.id.modos), 4);
        Dialog dns = saveSettings();
        // Sub-mode at position 1, shared by the SSH and listen tests.
        choose(dns.findViewById(R.id.modosDNSTT), 1);
        dns.findViewById(R.id.radioDOT).performClick();
        type(dns, R.id.edtServerDNS, "127.0.0.1:853");
        // dnsTunnelListensOverDoT finds this key and domain again, word for word, in the logged
        // dnstt command line.
        type(dns, R.id.edtpkey, "0123456789abcdef");
        type(dns, R.id.edtDNSTTDOMAIN, "t.example");
        return dns;
    }

    /** An app ticked in the exclude list and uninstalled since, and a DNS given by its name. */
    private static void bypassAnUninstalledAppAndNameTheDns() {
        // No package of this name is installed, yet the connect must still reach a VPN with
        // routes.
        Configstatics.customs.customsConfig.byPassApps.put("org.example.uninstalled", true);
        // A host name, not an address, as the primary DNS.
        Configstatics.customs.customsConfig.PrimaryDNS = "dns.google";
    }

    /** The service's VPN has routes: its traffic goes into the tunnel. */
    private static void assertRouted(Object service) {
        // Reads the service's private builder field and that object's mRoutes list by reflection,
        // so renaming either breaks this check, not the app.
        Object builder = ReflectionHelpers.getField(service, "builder");
        assertFalse(((List<?>) ReflectionHelpers.getField(builder, "mRoutes")).isEmpty());
    }

    @Test
    public void singleModeRetriesAnUnreachableServerUnderOneAnimation() throws Exception {
        openSettings();
        enterServer(1, "GET / HTTP/1.1[crlf][crlf]");
        saveSettings();
        // Closed before the connect, so every attempt on its port is refused and the app keeps
        // retrying.
        tunnelServer.close();

        connect();
        // Three exact "Closed by system trying" lines under GoLog mean three failed attempts; a
        // change in that text stalls the wait until the 20 s timeout.
        awaitTrue(() -> ShadowLog.getLogsForTag("GoLog").stream().filter(l -> l.msg.equals("Closed by system trying")).count() >= 3);
        // Retries must reuse one "Connecting..." animation thread, not start another.
        assertEquals(1, animations());

        disconnect();
    }

    /** Threads that run the "Connecting..." animation of socksipService.SetStatusNotif. */
    private static long animations() {
        // Scans every live thread in the JVM, so a thread left running by an earlier test would
        // also count.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> {
            for (StackTraceElement frame : t.getStackTrace()) {
                try {
                    // A frame of an anonymous or local class declared in SetStatusNotif has it as
                    // its enclosing method; a lambda's body runs in socksipService itself, which
                    // has none. Passing false loads the class without running its static
                    // initializers.
                    Method m = Class.forName(frame.getClassName(), false, socksipService.class.getClassLoader()).getEnclosingMethod();
                    if (m != null && m.getName().equals("SetStatusNotif")) {
                        return true;
                    }
                } catch (ReflectiveOperationException | LinkageError e) {
                    // a frame of a hidden class
                }
            }
            return false;
        }).count();
    }

    @Test
    public void customSshCarriesRequestsThroughItsSocksPort() throws Exception {
        startSshServer();
        // Port 0 again; the URL below reads the chosen port back.
        web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", exchange -> {
            byte[] body = "reached".getBytes(StandardCharsets.UTF_8);
            // The length is the body's byte count, 7 for "reached", sent before the body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        web.start();
        enterSsh("tunnel", "secret");

        connect();
        awaitTrue(() -> notificationText() != null && notificationText().startsWith("SSH Connected by SocksIP V"));
        assertEquals("Stop", status());
        URL page = new URL("http://127.0.0.1:" + web.getAddress().getPort() + "/");
        HttpURLConnection request = (HttpURLConnection) page.openConnection(
                new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 8000)));
        try (InputStream in = request.getInputStream()) {
            assertEquals("reached", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        disconnect();
        // the forwarder and the SOCKS port close with the tunnel
        for (int port : new int[] {8990, 8000}) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", port), 1000);
                throw new AssertionError("port " + port + " still open");
            } catch (IOException expected) {
                // refused
            }
        }
    }

    @Test
    public void customSshRefusals() throws Exception {
        startSshServer();
        // No password: CheckConn refuses and no service starts.
        enterSsh("tunnel", "");
        // tapCard and allowVpn instead of connect, which would wait for a service that is never
        // asked for.
        tapCard();
        allowVpn();
        awaitTrue(() -> "SSH Credentials is empty".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Start", status());
        assertNull(shadowOf(app).getNextStartedService());

        // A wrong password: the server refuses it and the app says so. The app tries again, each
        // time on a new connection, and closes the refused one first.
        enterSsh("tunnel", "wrong");
        connect();
        awaitTrue(() -> "Error User or Password".equals(notificationText()));
        // Three password checks: the first refusal and at least two retries.
        awaitTrue(() -> logins.get() >= 3);
        // At most one session alive shows each refused connection closed before the next one
        // opens.
        awaitTrue(() -> sshd.getActiveSessions().size() <= 1);

        disconnect();
    }

    @Test
    public void webSocketMode() throws Exception {
        openSettings();
        // WS hides the server fields: entered under Single, they stay when the mode changes
        enterServer(1, "");
        // Position 3 is WebSocket; its save opens the CDN dialog.
        choose(activity.findViewById(R.id.modos), 3);
        Dialog cdn = saveSettings();
        // Only the CDN host is typed here; the server and password come from the mode 1 fields
        // above.
        type(cdn, R.id.edtHostCDN, "127.0.0.1");
        cdn.findViewById(R.id.btnsaveCDN).performClick();
        backHome();

        connect();
        awaitTrue(() -> notificationText() != null && notificationText().startsWith("Connected WebSocket Tunnel SocksIP V"));
        assertEquals("Stop", status());

        disconnect();
    }

    @Test
    public void dnsTunnelListensOverDoT() throws Exception {
        Dialog dns = enterDnsTunnel();
        // performClick toggles the switch, so this turns listening on only if it starts off.
        dns.findViewById(R.id.switchEnableListen).performClick();
        type(dns, R.id.edtListenPort, "7000");
        dns.findViewById(R.id.saveDNSTT).performClick();
        backHome();

        connect();
        awaitTrue(() -> notificationText() != null && notificationText().endsWith(" - DNS LISTEN on: 7000"));
        assertEquals("Stop", status());
        // dnstt runs with the resolver the user chose (DoT) and listens on the chosen port
        awaitTrue(() -> ShadowLog.getLogsForTag("GoLog").stream().anyMatch(l -> l.msg.trim().equals(
                "dnstt stand-in: -dot 127.0.0.1:853 -pubkey 0123456789abcdef -timeout 0 -dotr 127.0.0.1:853 t.example 127.0.0.1:7000")));

        disconnect();
    }

    @Test
    public void udpRequestMode() throws Exception {
        openSettings();
        // Position 5 is UDP Request; its save opens the UDP dialog, whose type spinner is set to
        // position 1.
        choose(activity.findViewById(R.id.modos), 5);
        Dialog udp = saveSettings();
        choose(udp.findViewById(R.id.udpType), 1);
        type(udp, R.id.edtUDPServer, "127.0.0.1");
        type(udp, R.id.edtUDPUsername, "user");
        type(udp, R.id.edtUDPPassword, "pass");
        // The port range is 1 to 65535, and sender and receiver are both 50, all typed as text.
        type(udp, R.id.edtUDPPort, "1");
        type(udp, R.id.edtEndPort, "65535");
        type(udp, R.id.edtUDPSender, "50");
        type(udp, R.id.edtUDPReceiver, "50");
        udp.findViewById(R.id.btnsaveUDPRequest).performClick();
        backHome();

        connect();
        awaitTrue(() -> notificationText() != null && notificationText().startsWith("UDP Request Connected SocksIP V"));
        assertEquals("Stop", status());
        // the tun is up and the core's UDP client runs on it
        awaitTrue(() -> ShadowLog.getLogsForTag("UDPRequest").stream().anyMatch(l -> l.msg.equals("LOG UDP client running")));

        disconnect();
    }

    private void startSshServer() throws Exception {
        sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        sshd.setPort(0);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        // Only user tunnel with password secret gets in; every attempt is counted before it is
        // checked.
        sshd.setPasswordAuthenticator((user, password, session) -> {
            logins.incrementAndGet();
            return "tunnel".equals(user) && "secret".equals(password);
        });
        // Accepting all forwarding lets the app forward its SOCKS traffic through the SSH session.
        sshd.setForwardingFilter(AcceptAllForwardingFilter.INSTANCE);
        sshd.start();
    }

    /** Settings, mode Custom SSH, transport "Payload", the test's SSH server; back home. */
    private void enterSsh(String user, String password) {
        openSettings();
        choose(activity.findViewById(R.id.modos), 2);
        Dialog ssh = saveSettings();
        choose(ssh.findViewById(R.id.modosSSH), 2);
        // The port is known only once the server has started, so startSshServer must run first or
        // sshd is null.
        type(ssh, R.id.edtServerSSH, "127.0.0.1:" + sshd.getPort());
        type(ssh, R.id.edtUserSSH, user);
        type(ssh, R.id.edtPasswordSSH, password);
        ssh.findViewById(R.id.saveButtonSSH).performClick();
        backHome();
    }

    /** Settings screen: the mode, the user's own server (free servers off), password and payload. */
    private void enterServer(int mode, String payload) {
        choose(activity.findViewById(R.id.modos), mode);
        Switch freeServers = activity.findViewById(R.id.socksipServers);
        // performClick toggles, so the switch is clicked only when checked, and ends off either
        // way.
        if (freeServers.isChecked()) {
            freeServers.performClick();
        }
        // The settings fields sit on the activity itself, so they are looked up from its decor
        // view.
        type(activity.getWindow().getDecorView(), R.id.edtServer, "127.0.0.1:" + tunnelServer.getLocalPort());
        type(activity.getWindow().getDecorView(), R.id.edtPassword, "pw");
        type(activity.getWindow().getDecorView(), R.id.edtHost, payload);
    }

    private void openSettings() {
        activity.findViewById(R.id.configuraciones).performClick();
        idle();
    }

    /** Save on the settings screen: modes 0 and 1 return home, the others open their dialog. */
    private Dialog saveSettings() {
        activity.findViewById(R.id.saveButton).performClick();
        idle();
        // For modes 0 and 1 this may be an older dialog or null; callers use it only for modes
        // that open one.
        return ShadowDialog.getLatestDialog();
    }

    private void backHome() {
        activity.onBackPressed();
        idle();
    }

    private void tapCard() {
        activity.findViewById(R.id.targeta).performClick();
        idle();
    }

    /** When Android asks whether this app may run a VPN, the user allows it. */
    private void allowVpn() {
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        // Null when the app asked for no result; nothing is sent then.
        if (consent != null) {
            // RESULT_OK reaches the activity's onActivityResult as if the user tapped allow.
            shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null);
        }
    }

    /** Taps the card; once CheckConn asks Android for the mode's service, starts it as Android does. */
    private void connect() throws Exception {
        tapCard();
        allowVpn();
        // Waits up to 20 s for the app to ask for a service; taking the intent removes it from
        // Robolectric's queue.
        Intent intent = await(() -> shadowOf(app).getNextStartedService());
        Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        // create, then startCommand with flags 0 and start id 1, the calls Android makes when it
        // starts a service.
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    /** Taps the card again: the service tears down (codes 5, 6, 1) and home shows the idle state. */
    private void disconnect() throws Exception {
        tapCard();
        // code 5 opens "Disconnecting..." and code 1, the teardown's last, closes it
        ProgressDialog disconnecting = null;
        // Dismissed dialogs stay in this list, so the last match is kept.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && "Disconnecting...".contentEquals(shadowOf((ProgressDialog) dialog).getMessage())) {
                disconnecting = (ProgressDialog) dialog;
            }
        }
        assertNotNull(disconnecting);
        // An effectively final copy, so the lambda can use it.
        ProgressDialog shown = disconnecting;
        awaitTrue(() -> !shown.isShowing());
        // Notification 777 must be gone once the dialog closes.
        assertNull(notificationText());
        assertFalse(socksipService.Connected);
        assertEquals("Start", status());
    }

    private String status() {
        return ((TextView) activity.findViewById(R.id.estado)).getText().toString();
    }

    private String notificationText() {
        // 777 is the id of the app's status notification; null when none is posted. String.valueOf
        // turns a missing text into the string "null", not a null.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(777);
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static void choose(View spinner, int position) {
        ((Spinner) spinner).setSelection(position);
        idle();
    }

    private static void type(Object root, int id, String text) {
        // root must be a Dialog or a View; any other type throws ClassCastException.
        View view = root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
        ((TextView) view).setText(text);
    }

    private static void idle() {
        // Runs what is due within 100 ms of looper time; real time does not pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void awaitTrue(Supplier<Boolean> condition) throws InterruptedException {
        // Maps false to null so await keeps polling.
        await(() -> condition.get() ? Boolean.TRUE : null);
    }

    /** Idles the main looper while the app's threads run, until what gives a value (20 s at most). */
    private static <T> T await(Supplier<T> what) throws InterruptedException {
        // A wall-clock deadline, because the app's own threads need real time. Each round idles
        // the looper, checks, then sleeps 50 ms; a supplier that throws ends the wait with that
        // exception.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            T value = what.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
