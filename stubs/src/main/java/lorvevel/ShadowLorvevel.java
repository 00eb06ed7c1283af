// Stand-in for the native Go core behind lorvevel.Lorvevel (a gomobile library that is not here):
// a Robolectric shadow of Lorvevel's native methods and static initializer, registered in
// socksip's robolectric.properties. It keeps the callbacks the app registers and calls them back,
// answers from its inputs, and reads what the product's servers would answer from the settings
// socksip.servers and socksip.password (a file or a URL on this machine).
package lorvevel;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "lorvevel.Lorvevel", isInAndroidSdk = false)
public class ShadowLorvevel {

    /**
     * System properties naming a file, or an http(s) URL on this machine, that holds what the
     * product's servers would answer: the free-server list (getservers) and a server's password
     * (getpassword; a URL gets the key as "key=").
     */
    public static final String SERVERS_SETTING = "socksip.servers";
    public static final String PASSWORD_SETTING = "socksip.password";

    // utils/SSHTunnel connects here; iniciarserver forwards it to the SSH server.
    private static final int FORWARDER_PORT = 8990;
    // The shortest time between two ads that isValidT lets through.
    private static final long AD_GAP_MS = 60 * 1000;
    // The tunnel address auth hands out (routed as a /8 by UDPRequest).
    private static final String VIRTUAL_IP = "10.0.0.2";
    private static final int CONNECT_TIMEOUT_MS = 10000;

    private static volatile Object exceptproxy, socksiplog, udplog, notifconnected, earinstancia;
    private static volatile String passwordKeySigner = "";
    private static volatile boolean http;

    // desconexion bumps session, stopTun/stopUDP bump udpSession; whoever waits on one returns.
    private static int session, udpSession;
    private static ServerSocket forwarder;
    private static final List<Socket> open = new ArrayList<>();
    private static final SecureRandom random = new SecureRandom();

    // The static block would load the native library (Seq.touch, _init).
    @Implementation
    protected static void __staticInitializer__() {}

    // No list of allowed users is here, so the HW403 check refuses.
    @Implementation
    protected static long checkallowuser(String ip) {
        return 0;
    }

    @Implementation
    protected static String getpassword(String iduser) {
        String reply = readSetting(PASSWORD_SETTING, iduser);
        return reply.startsWith("ERROR") ? "SIGNAL7 " + reply : reply;
    }

    /**
     * True when the time that setTime gave is at least AD_GAP_MS ago, or when none was stored.
     */
    @Implementation
    protected static boolean isValidT(String time) {
        try {
            return System.currentTimeMillis() - Long.parseLong(time.trim()) >= AD_GAP_MS;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    @Implementation
    protected static String setTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    @Implementation
    protected static void checkthat() {}

    /**
     * Ends the running connection (its iniciarserver returns "USER") and the SSH forwarder.
     */
    @Implementation
    protected static void desconexion() {
        List<Socket> sockets;
        ServerSocket server;
        synchronized (ShadowLorvevel.class) {
            session++;
            sockets = new ArrayList<>(open);
            open.clear();
            server = forwarder;
            forwarder = null;
        }
        close(server);
        for (Socket s : sockets) {
            close(s);
        }
    }

    @Implementation
    protected static boolean root() {
        for (String dir : new String[] {"/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected static String getPASSWORDKEYSIGNER() {
        return passwordKeySigner;
    }

    @Implementation
    protected static void setPASSWORDKEYSIGNER(String pass) {
        passwordKeySigner = pass;
    }

    @Implementation
    protected static String getrand() {
        return randomString(16);
    }

    @Implementation
    protected static String getservers() {
        return readSetting(SERVERS_SETTING, null);
    }

    // Decodes nothing: the password is used as it is given.
    @Implementation
    protected static String es(String encrypted, long timezoneOffset) {
        return encrypted;
    }

    /**
     * UDP request login: the server ("host:53") must resolve and a user be given; then
     * the tunnel address is handed out. A failure answers "error ..." after a second's pause,
     * since UDPRequest retries at once.
     */
    @Implementation
    protected static String auth(String server, long startPort, long endPort, long rx, long tx, String username, String password, boolean enableBind) {
        String host = server.substring(0, Math.max(0, server.lastIndexOf(':')));
        String error = null;
        if (username == null || username.isEmpty()) {
            error = "error: no user";
        } else {
            try {
                InetAddress.getByName(host);
            } catch (UnknownHostException e) {
                error = "error: unknown host " + host;
            }
        }
        if (error != null) {
            udpLog(error);
            pause(1000);
            return error;
        }
        udpLog("Authenticated as " + username + " on " + server + ", ports " + startPort + "-" + endPort);
        return VIRTUAL_IP;
    }

    // The ad unit ids are hidden values: none is given out.
    @Implementation
    protected static String getad(long adType) {
        return "";
    }

    @Implementation
    protected static String getstr(long len) {
        return randomString((int) len);
    }

    /**
     * "" when the server (host:port) accepts a TCP connection, else the reason.
     */
    @Implementation
    protected static String checkconn(long mode, String password, String server, String alternativeServer, String payload, boolean startWithHWID) {
        try {
            close(connect(server));
        } catch (IOException e) {
            log("Can't reach " + server + ": " + e.getMessage());
            return "Can't reach " + server + ": " + e.getMessage();
        }
        log("Server " + server + " answers");
        return "";
    }

    // The transports these tune (CDN, WebSocket, SNI, payload) are not spoken here.
    @Implementation
    protected static void setCDNAddr(String m_CDN_Addr) {}

    @Implementation
    protected static void setCDNHost(String m_CDN_Host) {}

    @Implementation
    protected static void setHTTP(boolean m_PROXY_HTTP) {
        http = m_PROXY_HTTP;
    }

    @Implementation
    protected static void setSNI(String m_SNI) {}

    @Implementation
    protected static void setTypeSSHConn(long m_TYPE_SSH_CON) {}

    @Implementation
    protected static void setUserAgent(String m_UserAgent) {}

    @Implementation
    protected static boolean getHTTP() {
        return http;
    }

    @Implementation
    protected static void setUDPLogCallBack(@ClassName("lorvevel.XUDPLog") Object callback) {
        udplog = callback;
    }

    @Implementation
    protected static void setcdnws(String cxUrl) {}

    @Implementation
    protected static void setnotifconnected(@ClassName("lorvevel.Protector") Object protector) {
        notifconnected = protector;
    }

    @Implementation
    protected static void setproxyexcept(@ClassName("lorvevel.Exceptproxy") Object protect) {
        exceptproxy = protect;
    }

    @Implementation
    protected static void setsocksiplog(@ClassName("lorvevel.Socksiplog") Object agregarlog) {
        socksiplog = agregarlog;
    }

    @Implementation
    protected static void setwraper(long wrapper) {}

    @Implementation
    protected static void setearinstancia(@ClassName("lorvevel.Protector") Object protector) {
        earinstancia = protector;
    }

    // The sockets here are Java sockets outside any VPN: nothing to protect.
    @Implementation
    protected static void configurarinstancia(@ClassName("lorvevel.Lock") Object protector) {}

    @Implementation
    protected static void initVPN(long fd) {}

    @Implementation
    protected static void yup() {}

    /**
     * Mode 2 (SSH): opens the forwarder 127.0.0.1:8990 -> server and returns "". Other modes
     * connect to server, report it through the setnotifconnected Protector and hold the
     * connection: "USER" once desconexion ends it, an error text when it fails or the server
     * closes it. A capture tool found by the setearinstancia Protector stops it first.
     */
    @Implementation
    protected static String iniciarserver(long mode, String password, String server, String proxyHost, String payload, boolean startWithHWID) {
        if (earinstancia != null && (Long) call(earinstancia, "lorvevel.Protector", "cazar") != 0) {
            log("Capture tool found, not connecting");
            return "ERROR capture tool found";
        }
        if (mode == 2) {
            return startForwarder(server);
        }
        int mine;
        synchronized (ShadowLorvevel.class) {
            mine = session;
        }
        Socket s;
        try {
            s = connect(server);
        } catch (IOException e) {
            log("Can't reach " + server + ": " + e.getMessage());
            pause(1000);
            return stopped(mine) ? "USER" : "ERROR " + e.getMessage();
        }
        synchronized (ShadowLorvevel.class) {
            if (session != mine) {
                close(s);
                return "USER";
            }
            open.add(s);
        }
        log("Connected to " + server);
        call(notifconnected, "lorvevel.Protector", "customLog", "Connected to " + server);
        try {
            InputStream in = s.getInputStream();
            byte[] buf = new byte[4096];
            while (in.read(buf) >= 0) {
                // the server speaks a protocol not implemented here
            }
        } catch (IOException e) {
            // closed by desconexion
        }
        synchronized (ShadowLorvevel.class) {
            open.remove(s);
        }
        close(s);
        if (stopped(mine)) {
            return "USER";
        }
        log("Connection to " + server + " closed");
        return "ERROR connection closed";
    }

    @Implementation
    protected static void startTun() {
        udpLog("Tunnel up");
    }

    @Implementation
    protected static void stopTun() {
        stopUdp();
    }

    @Implementation
    protected static void stopUDP() {
        stopUdp();
    }

    // No DNS traffic reaches the gateway here (tun2socks is not here either).
    @Implementation
    protected static void startdns(String listendns, String dnsname1, String dnsname2, String cryptPath) {
        log("DNS gateway " + listendns + " -> " + dnsname1 + ", " + dnsname2);
    }

    @Implementation
    protected static void stopdns() {}

    @Implementation
    protected static void setEnableHTTPWS(boolean enable) {}

    @Implementation
    protected static void startTicker() {}

    @Implementation
    protected static void stopTicker() {}

    /**
     * Runs the UDP client: returns when stopTun or stopUDP is called or the thread is interrupted.
     */
    @Implementation
    protected static void startClient() {
        udpLog("UDP client running");
        synchronized (ShadowLorvevel.class) {
            int mine = udpSession;
            while (mine == udpSession) {
                try {
                    ShadowLorvevel.class.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private static synchronized void stopUdp() {
        udpSession++;
        ShadowLorvevel.class.notifyAll();
    }

    private static synchronized boolean stopped(int mine) {
        return session != mine;
    }

    private static String startForwarder(final String target) {
        ServerSocket server;
        try {
            server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress("127.0.0.1", FORWARDER_PORT));
        } catch (IOException e) {
            call(exceptproxy, "lorvevel.Exceptproxy", "callme", "Local port " + FORWARDER_PORT + " is not free: " + e.getMessage());
            return "ERROR " + e.getMessage();
        }
        ServerSocket old;
        synchronized (ShadowLorvevel.class) {
            old = forwarder;
            forwarder = server;
        }
        close(old);
        log("Forwarding 127.0.0.1:" + FORWARDER_PORT + " to " + target);
        new Thread(() -> {
            while (true) {
                Socket client;
                try {
                    client = server.accept();
                } catch (IOException e) {
                    return; // closed by desconexion
                }
                try {
                    Socket remote = connect(target);
                    synchronized (ShadowLorvevel.class) {
                        open.add(client);
                        open.add(remote);
                    }
                    pipe(client, remote);
                    pipe(remote, client);
                } catch (IOException e) {
                    log("Can't reach " + target + ": " + e.getMessage());
                    close(client);
                }
            }
        }).start();
        return "";
    }

    private static void pipe(final Socket from, final Socket to) {
        new Thread(() -> {
            try {
                InputStream in = from.getInputStream();
                OutputStream out = to.getOutputStream();
                byte[] buf = new byte[16384];
                int n;
                while ((n = in.read(buf)) >= 0) {
                    out.write(buf, 0, n);
                    out.flush();
                }
            } catch (IOException e) {
                // one side closed
            }
            synchronized (ShadowLorvevel.class) {
                open.remove(from);
                open.remove(to);
            }
            close(from);
            close(to);
        }).start();
    }

    private static Socket connect(String hostPort) throws IOException {
        int colon = hostPort == null ? -1 : hostPort.lastIndexOf(':');
        if (colon <= 0) {
            throw new IOException("not host:port: " + hostPort);
        }
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(hostPort.substring(0, colon), Integer.parseInt(hostPort.substring(colon + 1).trim())), CONNECT_TIMEOUT_MS);
        } catch (IOException | IllegalArgumentException e) {
            close(s);
            throw e instanceof IOException ? (IOException) e : new IOException(e.getMessage());
        }
        return s;
    }

    /**
     * The text of the file or local URL that the setting names, or "ERROR ..." when it names none
     * or can't be read.
     */
    private static String readSetting(String name, String key) {
        String where = System.getProperty(name, "");
        if (where.isEmpty()) {
            return "ERROR no setting " + name;
        }
        try {
            URL url;
            if (where.startsWith("http://") || where.startsWith("https://")) {
                url = new URL(key == null ? where : where + (where.contains("?") ? "&" : "?") + "key=" + URLEncoder.encode(key, "UTF-8"));
                String h = url.getHost();
                if (!h.equals("localhost") && !h.startsWith("127.") && !h.equals("[::1]")) {
                    return "ERROR " + name + " is not on this machine";
                }
            } else {
                url = new File(where).toURI().toURL();
            }
            try (InputStream in = url.openStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
        } catch (IOException e) {
            return "ERROR " + e.getMessage();
        }
    }

    private static String randomString(int len) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < len; i++) {
            b.append(chars.charAt(random.nextInt(chars.length())));
        }
        return b.toString();
    }

    private static void log(String text) {
        call(socksiplog, "lorvevel.Socksiplog", "agregarlog", text);
    }

    private static void udpLog(String text) {
        call(udplog, "lorvevel.XUDPLog", "log", text);
    }

    /**
     * Calls a method of a callback the app registered, through its lorvevel interface (the
     * interfaces are the app's, so they are looked up by name).
     */
    private static Object call(Object callback, String iface, String method, String... args) {
        if (callback == null) {
            return null;
        }
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        try {
            return Class.forName(iface, false, callback.getClass().getClassLoader()).getMethod(method, types).invoke(callback, (Object[]) args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void close(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
