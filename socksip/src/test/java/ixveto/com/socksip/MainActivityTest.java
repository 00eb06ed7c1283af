/*
 * Checks that launching the app opens MainActivity on its home screen, with the connect card
 * visible and its status reading Start before any connection is made.
 */
package ixveto.com.socksip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensTheHomeScreen() throws Exception {
        Activity activity = Start.launch();
        assertTrue(activity instanceof MainActivity);
        assertTrue(activity.findViewById(R.id.targeta).isShown());
        assertEquals("Start", ((TextView) activity.findViewById(R.id.estado)).getText().toString());
    }
}
