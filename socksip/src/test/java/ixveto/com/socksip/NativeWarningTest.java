package ixveto.com.socksip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ixveto.com.socksip.utils.Configstatics;
import ixveto.com.socksip.utils.SSHTunnel;

/**
 * The Go core's warnings reach the user through NativeMessage, which AppLog registers. The
 * services don't start under Robolectric yet, so SSHTunnel's forwarder start is run as
 * socksipService's SSH mode runs it, with the core's local port 8990 taken.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeWarningTest {

    @Test
    public void aWarningOfTheCoreIsPostedOnChannelCanalP1() throws Exception {
        Activity main = Start.launch();
        Configstatics.configSocksIP.serSocksIP.TypeTunnel = 2;
        try (ServerSocket taken = new ServerSocket()) {
            try {
                taken.bind(new InetSocketAddress("127.0.0.1", 8990));
            } catch (IOException alreadyTaken) {
                // another program holds it: just as good
            }
            new SSHTunnel(main, "user", "secret", "127.0.0.1:22", "", 1).StartInsertProxy();
        }

        List<Notification> shown = shadowOf(main.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        Notification warning = shown.get(0);
        assertEquals("canal_p1", warning.getChannelId());
        assertEquals("Warning!!!", warning.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(warning.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString()
                .startsWith("Local port 8990 is not free"));
    }
}
