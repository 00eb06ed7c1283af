/*
 * Exercises the free-server menu end to end. Before each test, a temporary JSON list and password
 * file are written and their paths are handed to ShadowLorvevel through system properties;
 * together they feed a single Mexico server card. Picking the card asks the user to approve a
 * video, and the ad outcome decides whether the server reaches the stored config. pickServer
 * checks the card and returns the approval dialog, while approveAFilledVideo arranges a fill for
 * the next ad load before approving. The tests follow the filled, unfilled and abandoned paths,
 * and the teardown clears the properties so later tests don't read the files.
 */
package ixveto.com.socksip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.ads.MobileAds;

import ixveto.com.socksip.utils.Configstatics;
import ixveto.com.socksip.utils.SerSocksIP;
import lorvevel.ShadowLorvevel;

/** Menu especial: the free-server list, the video that pays for one, and the server it gives. */
@RunWith(RobolectricTestRunner.class)
public class FreeServersTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Expiry in Unix seconds, five hours and ten minutes ahead; the card is expected to say 5
     * Hours, and the extra ten minutes keep that count at 5 even if the test runs slowly.
     */
    private final long expiry = System.currentTimeMillis() / 1000 + 5 * 3600 + 600;

    @Before
    public void servers() throws Exception {
        File flag = dir.newFile("mx.png");
        // Writes a real 24x16 PNG so the image loader has a decodable flag at the file URI placed
        // in the list.
        ImageIO.write(new BufferedImage(24, 16, BufferedImage.TYPE_INT_RGB), "png", flag);
        File list = dir.newFile("servers.json");
        // One server as an array of seven strings: name, the expiry followed by extra info lines
        // joined with escaped newlines, k-mx1, flag URI, CDN host, public key and protocol. The
        // card shows the info lines joined by CRLF.
        Files.write(list.toPath(), ("[[\"Mexico 1\",\"" + expiry + "\\nUsers: 12\\nSpeed: fast\",\"k-mx1\",\""
                + flag.toURI() + "\",\"cdn.mx1.test\",\"pubkey-mx1\",\"SSL/WS\"]]").getBytes(StandardCharsets.UTF_8));
        File password = dir.newFile("password.json");
        // Host and password that become Fserver, with :80 appended, and Fpassword once a video has
        // been watched.
        Files.write(password.toPath(), "[\"mx1.free.test\",\"pw-mx1\"]".getBytes(StandardCharsets.UTF_8));
        System.setProperty(ShadowLorvevel.SERVERS_SETTING, list.getPath());
        System.setProperty(ShadowLorvevel.PASSWORD_SETTING, password.getPath());
    }

    @After
    public void clear() {
        System.clearProperty(ShadowLorvevel.SERVERS_SETTING);
        System.clearProperty(ShadowLorvevel.PASSWORD_SETTING);
    }

    /** Opens the list from the menu, checks the card and taps it; returns the approval dialog. */
    private AlertDialog pickServer(Activity activity) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.especial);
        Start.settle(activity);
        Dialog list = ShadowDialog.getLatestDialog();
        RecyclerView servers = list.findViewById(R.id.recicler);
        assertEquals(1, servers.getAdapter().getItemCount());
        TextView location = list.findViewById(R.id.txtlocation);
        assertEquals("Mexico 1", location.getText().toString());
        assertEquals("Time Left: 5 Hours\r\nUsers: 12\r\nSpeed: fast",
                ((TextView) list.findViewById(R.id.txtexpiration)).getText().toString());
        assertEquals("Protocol: SSL/WS", ((TextView) list.findViewById(R.id.txtProtocol)).getText().toString());

        list.findViewById(R.id.cardServer).performClick();
        // Tapping the card closes the list before the approval dialog opens.
        assertTrue(!list.isShowing());
        AlertDialog approval = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.approvalMessageVideo), shadowOf(approval).getMessage().toString());
        return approval;
    }

    /** The user approves the video, and this time one fills. */
    private void approveAFilledVideo(Activity activity) throws Exception {
        AlertDialog approval = pickServer(activity);
        // Without this the next ad load reports no fill, which the unfilled-path test relies on.
        MobileAds.fillNextLoad();
        approval.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theListLoadsItsFlagsWithOneImageLoader() throws Exception {
        Activity activity = Start.launch();
        pickServer(activity).dismiss();
        pickServer(activity).dismiss();
        // Opening the list twice must not start two image loaders; at most one Picasso dispatcher
        // thread may exist afterwards.
        assertTrue(Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("Picasso-Dispatcher")).count() <= 1);
    }

    @Test
    public void noVideoFillsThenNoInterstitialFillsAndTheConfigStaysAsItWas() throws Exception {
        Activity activity = Start.launch();
        pickServer(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Start.settle(activity);

        // With no video, the app toasts its fallback text plus the ad error and then offers an
        // interstitial instead.
        assertEquals(activity.getString(R.string.tryinter) + " ERROR VIDEO: No fill.", ShadowToast.getTextOfLatestToast());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.approvalTitleInter), shadowOf(offer).getTitle().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Start.settle(activity);

        assertEquals("Fail intersitial, try again later ", ShadowToast.getTextOfLatestToast());
        // Both ads failed, so Fserver keeps the empty value the config started with.
        assertEquals("", Configstatics.configSocksIP.serSocksIP.Fserver);
    }

    @Test
    public void aWatchedVideoWritesTheServerIntoTheConfig() throws Exception {
        Activity activity = Start.launch();
        approveAFilledVideo(activity);
        Start.settle(activity);

        assertEquals("Server added, Thankyou for support ", ShadowToast.getTextOfLatestToast());
        SerSocksIP config = Configstatics.configSocksIP.serSocksIP;
        // The server gets port 80 appended, and the tunnel domain below is the CDN host with ns
        // put in front.
        assertEquals("mx1.free.test:80", config.Fserver);
        assertEquals("pw-mx1", config.Fpassword);
        assertEquals("SSL/WS", config.Protocol);
        assertEquals("cdn.mx1.test", config.CDNTargetADDR);
        assertEquals("nscdn.mx1.test", config.FTunnelDomain);
        assertEquals("pubkey-mx1", config.FpubKey);
        // expiration is a Long holding the same Unix seconds that the list carried.
        assertEquals(Long.valueOf(expiry), config.expiration);
        // the settings screen opens on the new server
        assertEquals("Mexico 1", ((TextView) activity.findViewById(R.id.txtLocation1)).getText().toString());
    }

    @Test
    public void aVideoThatCannotShowLeavesNoWaitDialog() throws Exception {
        Activity activity = Start.launch();
        approveAFilledVideo(activity);
        // After approval, a wait dialog covers the load until the video shows.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // the user leaves before the loaded video shows
        activity.finish();
        Start.settle(activity);

        // Finishing the activity while the video waits must close the wait dialog and leave the
        // config untouched.
        assertTrue(!wait.isShowing());
        assertEquals("The activity is gone.", ShadowToast.getTextOfLatestToast());
        assertEquals("", Configstatics.configSocksIP.serSocksIP.Fserver);
    }
}
