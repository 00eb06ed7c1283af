/*
 * Exports a UDP Request config with an expiry date, imports it, and connects through the
 * UDPRequest service built by hand from the intent CheckConn started. Then it checks that one
 * RTC_WAKEUP alarm sits at the file's expiry time. Firing that alarm must post the "Expired"
 * notification 898, clear socksipService.Connected, remove the tunnel notification 777 and bring
 * the home screen back to "Start". The app's threads run for real, so await polls while it idles
 * the main looper, and the @After hook tears down a service left connected.
 */
package ixveto.com.socksip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.function.Supplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import ixveto.com.socksip.services.UDPRequest;
import ixveto.com.socksip.services.socksipService;
import ixveto.com.socksip.utils.Configstatics;

/** A config file with an expiry date: the tunnel sets its alarm, and when it fires the tunnel stops. */
@RunWith(RobolectricTestRunner.class)
public class ExpiryTest {

    @Before
    public void device() {
        // Reuses ConfigFileTest's setup: the documents provider for import, and automatic time on
        // so an expiring file is accepted.
        new ConfigFileTest().device();
    }

    @After
    public void stopped() {
        // Connected and udpRequest are static, so a tunnel left running would carry over into the
        // next test.
        if (socksipService.Connected && UDPRequest.udpRequest != null) {
            UDPRequest.udpRequest.onDestroy();
        }
    }

    static Notification notification(Context ctx, int id) {
        return shadowOf(ctx.getSystemService(NotificationManager.class)).getNotification(id);
    }

    static String text(Notification notification) {
        // Returns null when the notification is absent, so callers can test for absence without a
        // null check.
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** Idles the main looper while the app's threads run, until the condition holds (20 s at most). */
    static void await(Supplier<Boolean> condition) throws InterruptedException {
        // Each round idles 100 ms of looper time and then sleeps 50 ms so the app's threads can
        // move on. 200 rounds give 20 s of looper time before the wait fails.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.get()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Settings: UDP Request mode with the user's own server on this machine; back home. */
    static void udpRequestServer(Activity activity) {
        // saveWithMode picks mode 5 and returns its dialog; type 1 in udpType makes the dialog
        // take a server of the user's own.
        Dialog udp = SettingsTest.saveWithMode(activity, 5);
        SettingsTest.select(udp.findViewById(R.id.udpType), 1);
        SettingsTest.type(udp, R.id.edtUDPServer, "127.0.0.1");
        SettingsTest.type(udp, R.id.edtUDPUsername, "usuario");
        SettingsTest.type(udp, R.id.edtUDPPassword, "clave");
        // The port range 1 to 65535 is passed as two fields.
        SettingsTest.type(udp, R.id.edtUDPPort, "1");
        SettingsTest.type(udp, R.id.edtEndPort, "65535");
        udp.findViewById(R.id.btnsaveUDPRequest).performClick();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the home card, allows the VPN, starts the service CheckConn asks for as Android does. */
    static void connect(Activity main) throws InterruptedException {
        main.findViewById(R.id.targeta).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The VPN consent activity may not be started, so a result is delivered only when one is
        // pending.
        ShadowActivity.IntentForResult consent = shadowOf(main).getNextStartedActivityForResult();
        if (consent != null) {
            shadowOf(main).receiveResult(consent.intent, Activity.RESULT_OK, null);
        }
        // A one-element array lets the lambda store the intent it finds.
        Intent[] service = new Intent[1];
        await(() -> (service[0] = shadowOf(main.getApplication()).getNextStartedService()) != null);
        assertEquals(UDPRequest.class.getName(), service[0].getComponent().getClassName());
        // Robolectric does not start services by itself, so the service is created and started
        // with startId 1 from the recorded intent.
        Robolectric.buildService(UDPRequest.class, service[0]).create().startCommand(0, 1);
        // Connection is shown by the text of tunnel notification 777, not by the Connected flag.
        await(() -> String.valueOf(text(notification(main, 777))).startsWith("UDP Request Connected"));
    }

    /** Taps the home card again; the tunnel tears down and home shows the idle state. */
    static void disconnect(Activity main) throws InterruptedException {
        main.findViewById(R.id.targeta).performClick();
        TextView estado = main.findViewById(R.id.estado);
        // Teardown counts as done only once the flag, the notification and the home label all show
        // the idle state.
        await(() -> !socksipService.Connected && notification(main, 777) == null && "Start".contentEquals(estado.getText()));
    }

    @Test
    public void fileExpiryAlarmNotifiesAndStopsTheTunnel() throws Exception {
        // the creator's UDP Request config, exported with an expiry date
        Activity creator = SettingsTest.openSettings();
        udpRequestServer(creator);
        Activity export = ConfigFileTest.openExport(creator);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ConfigFileTest.expireOn(export, tomorrow);
        File sip = ConfigFileTest.save(export, "udp");

        // the user imports it and connects
        Activity main = Start.launch();
        ConfigFileTest.importFile(main, sip);
        // The expiry is read from the imported config so it can be compared with the alarm's exact
        // trigger time.
        long expireFile = Configstatics.configSocksIP.serSocksIP.expireFile;
        connect(main);

        ShadowAlarmManager alarms = shadowOf(main.getSystemService(AlarmManager.class));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Connecting schedules exactly one wake-up alarm, at the file's expiry time.
        assertEquals(1, scheduled.size());
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.get(0).getType());
        assertEquals(expireFile, scheduled.get(0).getTriggerAtMs());

        // Firing the alarm by hand and idling runs its receiver, which posts notification 898 and
        // stops the tunnel.
        alarms.fireAlarm(scheduled.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        Notification expired = notification(main, 898);
        assertEquals("Expired", expired.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(main.getString(R.string.expireFileMessage), text(expired));
        assertFalse(socksipService.Connected);
        TextView estado = main.findViewById(R.id.estado);
        // The tunnel notification and the home label clear after the Connected flag, so they are
        // polled for.
        await(() -> notification(main, 777) == null && "Start".contentEquals(estado.getText()));
    }
}
