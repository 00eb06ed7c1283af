/*
 * Checks how the home screen shows the SSH server's banner, driven only by MessageEvent posts on
 * the default EventBus. A banner with code 8 must wait for a BUS_CONNECTED event, and then shows
 * under a "Banner SSH:" heading with its HTML tags gone. A BUS_SHOW_BANNER banner shows at once.
 * Start.launch brings the app up first, and banners reads the open dialogs back.
 */
package ixveto.com.socksip;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ixveto.com.socksip.utils.MessageEvent;
import ixveto.com.socksip.utils.constants;

/**
 * The SSH server's banner. sshlib (the served SSH library) reports no banner to SSHTunnel's
 * onReceiveInfo, so the path is followed from the events SSHTunnel and socksipService post.
 */
@RunWith(RobolectricTestRunner.class)
public class SshBannerTest {

    /**
     * The texts of the banner dialogs on the activity's screen, oldest first (home screens of
     * earlier tests in this JVM stay subscribed to the EventBus).
     */
    private static List<String> banners(Activity activity) {
        List<String> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(R.id.txtBannerRemote);
            Context owner = dialog.getContext();
            // Dialog contexts can be wrappers around the activity, so base contexts are unwrapped
            // until the activity or a non-wrapper is reached; a dialog of another activity never
            // matches.
            while (owner instanceof ContextWrapper && owner != activity) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            // Dismissed dialogs and dialogs without the banner TextView are left out, so only
            // banners still on screen are listed.
            if (dialog.isShowing() && text != null && owner == activity) {
                shown.add(text.getText().toString());
            }
        }
        return shown;
    }

    @Test
    public void theFirstBannerShowsOnceConnectedWithNoAdAndLaterOnesAtOnce() throws Exception {
        Activity activity = Start.launch();

        // first login of the tunnel: code 8, then socksipService's "connected" (BUS_CONNECTED)
        EventBus.getDefault().post(new MessageEvent("<b>Welcome</b> to the server", 8));
        // Before BUS_CONNECTED, the code-8 banner must not show yet.
        assertEquals(List.of(), banners(activity));
        EventBus.getDefault().post(new MessageEvent("", constants.BUS_CONNECTED));
        // Runs the main looper so the dialog opened on BUS_CONNECTED is on screen before it is
        // read; the returned intent is not needed here.
        Start.settle(activity);
        assertEquals(List.of("Banner SSH: \r\n\r\nWelcome to the server"), banners(activity));

        // a reconnect: code 10 shows at once
        EventBus.getDefault().post(new MessageEvent("Second login", constants.BUS_SHOW_BANNER));
        // The first banner's dialog stays open, so both are listed, oldest first.
        assertEquals(List.of("Banner SSH: \r\n\r\nWelcome to the server", "Banner SSH: \r\n\r\nSecond login"), banners(activity));
    }
}
