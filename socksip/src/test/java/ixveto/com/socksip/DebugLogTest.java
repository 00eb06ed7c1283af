/*
 * Opens the debug screen from the main menu and checks how the core's log behaves. Switching on
 * makes the static MainActivity.CustomSocksipLog empty, a failed connect writes the reason into
 * it, Clear empties it, and switching off sets it to null. A second test shows that a locked
 * config blocks the screen before any activity starts.
 */
package ixveto.com.socksip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;
import java.net.ServerSocket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ixveto.com.socksip.utils.Configstatics;
import ixveto.com.socksip.utils.SerSocksIP;

/** Menu debug: the switch turns the core's log on, the log shows, Clear empties it; refused under locks. */
@RunWith(RobolectricTestRunner.class)
public class DebugLogTest {

    private static Activity openDebug(Activity main) {
        shadowOf(main).clickMenuItem(R.id.debug);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Before building the screen, checks that the menu's intent names Activity_debug.
        assertEquals(Activity_debug.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Activity_debug.class, intent).setup().get();
    }

    @Test
    public void theSwitchLogsWhatTheCoreSaysAndClearEmptiesIt() throws Exception {
        Activity main = Start.launch();
        Activity debug = openDebug(main);
        TextView log = debug.findViewById(R.id.txtLog);
        // Before logging is on, the view shows "Empty Log"; turning the switch on leaves it blank.
        assertEquals("Empty Log", log.getText().toString());
        ((Switch) debug.findViewById(R.id.swtDebug)).performClick();
        assertEquals("", log.getText().toString());
        debug.finish();

        // a Request-mode connect to a port where nothing listens: the core logs why it fails
        int port;
        // Binding port 0 lets the system pick a free port. Closing the socket right away leaves
        // nothing listening there, so the connect fails.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        SerSocksIP config = Configstatics.configSocksIP.serSocksIP;
        config.Fserver = "127.0.0.1:" + port;
        config.Fpassword = "pw";
        config.Payload = "GET / HTTP/1.1[crlf][crlf]";
        // Tapping the card connects with the Request-mode fields set above, and the system VPN
        // consent comes back as RESULT_OK.
        main.findViewById(R.id.targeta).performClick();
        // the user allows the VPN in the system's dialog
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
        Start.settle(main);

        debug = openDebug(main);
        log = debug.findViewById(R.id.txtLog);
        assertTrue(log.getText().toString(), log.getText().toString().startsWith("Can't reach 127.0.0.1:" + port));
        debug.findViewById(R.id.btnClear).performClick();
        assertEquals("", log.getText().toString());
        // Clear empties both the view and the shared static log.
        assertEquals("", MainActivity.CustomSocksipLog.getData());

        ((Switch) debug.findViewById(R.id.swtDebug)).performClick();
        assertNull(MainActivity.CustomSocksipLog);
    }

    @Test
    public void aLockedConfigRefusesTheDebugScreen() throws Exception {
        Activity main = Start.launch();
        // Setting LockServer on the live config is enough; the menu refuses without starting an
        // activity.
        Configstatics.configSocksIP.serSocksIP.LockServer = true;

        shadowOf(main).clickMenuItem(R.id.debug);

        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.cannotDebug), ShadowToast.getTextOfLatestToast());
    }
}
