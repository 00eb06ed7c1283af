/*
 * Receives expiry alarm broadcasts and turns them into a user notification. onReceive holds a
 * partial wake lock while it checks that the CC extra matches the tag given at construction, then
 * reads TYPE. A file expiry posts an "Expired" notification and runs the callback; a free-server
 * expiry posts only a "Soon" notification. Broadcasts with a missing or foreign tag, or an
 * unrecognised type, are ignored.
 */
package ixveto.com.socksip.receivers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import ixveto.com.socksip.R;
import ixveto.com.socksip.utils.AlarmConfig;
import ixveto.com.socksip.utils.constants;

class ExpireAlarm extends BroadcastReceiver {

    private final ExpireCallBackX expireCallBackX;
    /**
     * Used as both the channel id and the channel's visible name.
     */
    private String CHANNEL_ID = "EXPIRATION NOTIFICATION SOCKSIP";

    /**
     * Tag that incoming broadcasts must carry in their CC extra to be handled.
     */
    private String CookieName;

    ExpireAlarm(ExpireCallBackX cback, String Cookiename) {
        this.expireCallBackX = cback;
        this.CookieName = Cookiename;
    }


    /**
     * Inside this method R is the small icon resource id, which shadows the generated R class.
     */
    private void showNotification(Context context, String tittle, String message, int R) {

        // Notification channels exist only from Android O; creating one again with the same id
        // does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationChannel.setDescription("Notification showing expiring File or free server created by socksip");
            notificationChannel.setLightColor(Color.BLACK);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder b = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R)
                .setContentTitle(tittle)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setWhen(0)
                .setOngoing(false)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        NotificationManagerCompat nc = NotificationManagerCompat.from(context);

        // Both alarm types share one notification id, so a newer notification replaces the one
        // already shown.
        nc.notify(constants.NOTIFICATION_EXPIRATION_ID, b.build());

    }


    @Override
    public void onReceive(Context context, Intent intent) {

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // Keeps the CPU awake while the broadcast is handled; it is released at the end of
        // onReceive.
        PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SocksIP::Etiqueta");

        wl.acquire();

        String CC = intent.getStringExtra("CC");
        // Null-safe check: a missing extra, or one carrying a different tag, skips all the work
        // below.
        if (CC != null && CC.equals(this.CookieName)) {

            String TYPE = intent.getStringExtra("TYPE");

            if (TYPE != null) {

                if (TYPE.equals(AlarmConfig.EXPIRE_FILE)) {
                    //launch alarm notification
                    showNotification(context, "Expired", context.getString(R.string.expireFileMessage), R.drawable.time);
                    // Runs synchronously inside onReceive, after the notification is posted and
                    // while the wake lock is held.
                    this.expireCallBackX.run();
                    //alarm file expiring
                }

                if (TYPE.equals(AlarmConfig.EXPIRE_FREE_SERVER)) {
                    //launch alarm notification
                    showNotification(context, "Soon", context.getString(R.string.expireFreeMessage), R.drawable.time);
                    //alarm free server expiring
                }
            }
        }

        wl.release();

    }
}
