/*
 * Installs a package named as a capture app into the shadow package manager, locks the config
 * against such apps with LockApks, and tries to connect. The connect must stop with a toast
 * instead of starting the service; answering the activity the connect card starts with RESULT_OK
 * lets the flow reach that check.
 */
package ixveto.com.socksip;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ixveto.com.socksip.utils.Configstatics;
import ixveto.com.socksip.utils.SerSocksIP;

/** The anti-sniffer lock (ProxyGo.CheckSniffer) refuses to connect while a listed capture app is installed. */
@RunWith(RobolectricTestRunner.class)
public class SnifferLockTest {

    @Test
    public void aListedCaptureAppStopsTheConnect() throws Exception {
        PackageInfo canary = new PackageInfo();
        canary.packageName = "com.guoshi.httpcanary";
        canary.applicationInfo = new ApplicationInfo();
        canary.applicationInfo.packageName = canary.packageName;
        Activity main = Start.launch();
        shadowOf(main.getPackageManager()).installPackage(canary);
        // a config whose owner locked it against capture apps
        SerSocksIP config = Configstatics.configSocksIP.serSocksIP;
        config.LockApks = true;
        config.Fserver = "127.0.0.1:8080";
        config.Fpassword = "pw";
        config.Payload = "GET / HTTP/1.1[crlf][crlf]";

        main.findViewById(R.id.targeta).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
        Start.settle(main);

        // an earlier test's teardown thread may toast later, so look among the toasts shown
        assertTrue(ShadowToast.showedToast(
                "Log: Detect Sniffer please uninstall,Turn off your wifi and unroot your phone thanks"));
        // No service may be started while a listed app is installed.
        assertNull(shadowOf(main.getApplication()).getNextStartedService());
    }
}
