/*
 * Builds and posts the notifications of a running service. The start, continued, arrival and end
 * messages go through startForeground under one fixed id, so each replaces the previous one and
 * keeps the service in the foreground. The warning to enable mock locations uses a second id, is
 * sent at most once a minute and can be cancelled on its own. All of them are built by
 * getNotification: ongoing, with an icon chosen by a setting, optional play/pause/stop actions
 * that send broadcasts, and optional sound.
 */
package ru.obmeto.mocklocations.core2016;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import ru.obmeto.mocklocations.Files;
import ru.obmeto.mocklocations.MainActivity;
import ru.obmeto.mocklocations.R;
import ru.obmeto.mocklocations.ServFL;

public class NotificationHelper {

    /**
     * Id shared by all status notifications, so a new status replaces the old one.
     */
    private static final int NOTIFICATION_ID = 734345652;
    /**
     * Separate id, so the warning neither replaces the status notification nor is replaced by it.
     */
    private static final int NOTIFICATION_ERROR_ID = 734345667;
    private final Service service;
    private NotificationManagerCompat manager;
    private final Files mFiles;
    /**
     * Time of the last warning. Starting at 0 means the first warning is always sent.
     */
    private long lastTime = 0;
    private Context context;

    public NotificationHelper(Context context, Service service) {
        this.context = context;
        this.service = service;
        mFiles = new Files(this.context);
        manager = NotificationManagerCompat.from(service);
    }

    private void Notify(Notification notification) {

        manager.notify(NOTIFICATION_ID, notification);
    }

    private int getIconImage() {
        int iconImageID = R.drawable.ic_icon;
        // When the hide-icon setting is on, the alternative drawable is used in place of the
        // normal icon.
        if (mFiles.GetHideIconInService()) {
            iconImageID = R.drawable.ic_hide_icon_2018;
        }
        return iconImageID;
    }

    private Notification getNotification(String title, boolean flagControllers, Intent intent) {
        // Uses request code 0 with FLAG_UPDATE_CURRENT. A later call for an equal intent reuses
        // the existing PendingIntent and replaces its extras.
        PendingIntent mainIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = getNotificationBuilder();
        builder.setContentIntent(mainIntent)
                .setOngoing(true)
                .setSmallIcon(getIconImage())
                .setTicker(title)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(title);

        // Only the start, continued and arrival messages pass true and get the three control
        // buttons; the end message and the warning get none.
        if (flagControllers) {
            builder.addAction(R.drawable.ic_menu_play1, context.getResources().getString(R.string.play), getPendingIntent(ServFL.MESSAGE_END_PAUSE))
                    .addAction(R.drawable.ic_menu_pause, context.getString(R.string.pause), getPendingIntent(ServFL.MESSAGE_PAUSE))
                    .addAction(R.drawable.ic_menu_stop, context.getResources().getString(R.string.stop), getPendingIntent(ServFL.MESSAGE_STOP_ON_NOTIF));
        }
        Notification notification = builder.build();

        // Sound is applied to the built Notification, because it depends on a setting read at
        // build time.
        setSoundNotification(notification);
        return notification;
    }

    private NotificationCompat.Builder getNotificationBuilder() {
        NotificationCompat.Builder builder;

        // Android O and later require a channel. Creating one whose id already exists adds no
        // duplicate, so calling this on every build is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "com.example.simpleapp";
            String CHANNEL_NAME = "My Background Service";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);

            channel.setLightColor(Color.BLUE);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);

            builder = new NotificationCompat.Builder(service, CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        return builder;
    }

    private PendingIntent getPendingIntent(int message) {
        Intent intent = new Intent("com.example.fakegpsrouteandlocation.ServFL");
        intent.putExtra("msg", message);
        // The message value is used as the request code, so each button gets its own
        // PendingIntent. With one shared code, FLAG_UPDATE_CURRENT would overwrite "msg", and
        // every button would send the last message.
        return PendingIntent.getBroadcast(context, message, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void setSoundNotification(Notification notification) {
        if (mFiles.GetNotificationsInService()) {
            // This assignment replaces all other default flags with sound alone.
            notification.defaults = Notification.DEFAULT_SOUND;
        }
    }

    public void removeNeedAllowMockLocNotification() {
        NotificationManagerCompat.from(service).cancel(NOTIFICATION_ERROR_ID);
    }

    public void sendArrivalNotification() {
        String title = context.getResources().getString(R.string.arrival_notification);
        Intent notificationIntent = new Intent(context, MainActivity.class);
        service.startForeground(NOTIFICATION_ID, getNotification(title, true, notificationIntent));
    }

    public void sendEndParkingNotification() {
        String title = context.getResources().getString(R.string.end_route_message);
        Intent notificationIntent = new Intent(context, MainActivity.class);
        service.startForeground(NOTIFICATION_ID,getNotification(title, false, notificationIntent));
    }

    public void sendNeedAllowMockLocNotification() {
        long nowTime = System.currentTimeMillis();
        // Throttled to one warning per 60 000 ms. After a warning at time t, a call at t+30 s is
        // ignored and one at t+61 s is sent.
        if (nowTime > (lastTime + 1000 * 60)) {
            String title = context.getResources().getString(R.string.need_turn_on_moc_loc_notification);
            Intent notificationIntent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
            // Posted with notify, not startForeground, so the service's foreground notification
            // stays as it is.
            NotificationManagerCompat.from(service).notify(NOTIFICATION_ERROR_ID, getNotification(title, false, notificationIntent));
            lastTime = nowTime;
        }
    }

    public void sendStartNotification() {
        String title = context.getResources().getString(R.string.mock_location_start);
        Intent notificationIntent = new Intent(context, MainActivity.class);
        service.startForeground(NOTIFICATION_ID, getNotification(title, true, notificationIntent));
    }

    public void sendСontinuedNotification() {
        String title = context.getResources().getString(R.string.continued_movement);
        Intent notificationIntent = new Intent(context, MainActivity.class);
        service.startForeground(NOTIFICATION_ID, getNotification(title, true, notificationIntent));
    }
}
