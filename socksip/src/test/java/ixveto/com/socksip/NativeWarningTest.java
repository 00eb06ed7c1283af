package ixveto.com.socksip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.Supplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ixveto.com.socksip.services.socksipService;
import ixveto.com.socksip.utils.Configstatics;
import ixveto.com.socksip.utils.SerSocksIP;

/**
 * The Go core's warnings reach the user through NativeMessage, which AppLog registers: here the
 * core can't open its SSH forwarder because another program holds local port 8990.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeWarningTest {

    /**
     * Returns the first posted notification on channel canal_p1, or null so that await keeps
     * polling.
     */
    private static Notification warning(Application app) {
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if ("canal_p1".equals(n.getChannelId())) {
                return n;
            }
        }
        return null;
    }

    /**
     * Runs at most 400 rounds, roughly 40 seconds of looper time and 20 seconds of real sleep,
     * before failing with an AssertionError.
     */
    private static <T> T await(Supplier<T> what) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = what.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void aWarningOfTheCoreIsPostedOnChannelCanalP1() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android's installer puts the APK's native executables in the native library folder.
        File lib = new File(app.getDataDir(), "lib");
        lib.mkdirs();
        File tun2socks = new File(lib, "libtun2socks.so");
        // If the resource is absent, the stream is null and Files.copy throws, failing the test
        // early.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("lib/libtun2socks.so")) {
            Files.copy(in, tun2socks.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        tun2socks.setExecutable(true);
        // The app looks for the executable in nativeLibraryDir, so that field is pointed at the
        // copied file's folder.
        app.getApplicationInfo().nativeLibraryDir = lib.getPath();
        Activity main = Start.launch();
        SerSocksIP config = Configstatics.configSocksIP.serSocksIP;
        // An SSH tunnel makes the core open its SSH forwarder, which needs local port 8990.
        config.TypeTunnel = 2;
        config.TypeSSHTransport = 2;
        config.SSHServer = "127.0.0.1:22";
        config.SSHUsername = "tunnel";
        config.SSHPassword = "secret";

        try (ServerSocket taken = new ServerSocket()) {
            try {
                // If the bind fails, something else already holds the port, which serves the test
                // equally.
                taken.bind(new InetSocketAddress("127.0.0.1", 8990));
            } catch (IOException alreadyTaken) {
                // another program holds it: just as good
            }
            main.findViewById(R.id.targeta).performClick();
            shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
            Intent intent = await(() -> shadowOf(app).getNextStartedService());
            Robolectric.buildService(socksipService.class, intent).create().startCommand(0, 1);

            Notification warning = await(() -> warning(app));
            assertEquals("Warning!!!", warning.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertTrue(warning.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString()
                    .startsWith("Local port 8990 is not free"));

            main.findViewById(R.id.targeta).performClick();
            // The supplier returns null while Connected is true, so this waits until the
            // disconnect completes.
            await(() -> socksipService.Connected ? null : Boolean.TRUE);
        }
        // The socket is closed by now and the tunnel must be down.
        assertFalse(socksipService.Connected);
    }
}
