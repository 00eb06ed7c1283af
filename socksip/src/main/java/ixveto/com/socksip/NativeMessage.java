/*
 * Receives text through the lorvevel Exceptproxy callback and posts each message as its own
 * expandable notification. callme picks a random id from 10 to 500 and passes it to
 * CreateNotification. On API 26 and later, CreateNotification registers the channel and posts
 * through NotificationManager. On older levels it posts through NotificationManagerCompat.
 */
package ixveto.com.socksip;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import lorvevel.Exceptproxy;

/**
 * Shows a message from lorvevel as a notification on the "canal_p1" channel.
 */
class NativeMessage implements Exceptproxy {
    /**
     * Used only to get the notification service and to build notifications.
     */
    private Context ctx;

    public NativeMessage(Context ctx){
        this.ctx = ctx;
    }
    @Override
    public void callme(String Message){
        // A random id lets messages sit side by side. If two messages draw the same id, the later
        // one replaces the earlier notification.
        int idx = getRandomDoubleBetweenRange(10,500);
        CreateNotification(Message, idx);
    }

    public void CreateNotification(String msge, int id) {

        NotificationManager mNotifyMgr = null;
        // The channel is registered on every call. Registering an existing channel id again does
        // not create a duplicate.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelid="canal_p1";
            CharSequence name = "SocksIPInfo";


            NotificationChannel mChannel = new NotificationChannel(
                    channelid, name,
                    NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mChannel.setDescription("Notification Primary for Info Socksip");
            mChannel.setLightColor(Color.BLACK);

            mNotifyMgr =(NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyMgr.createNotificationChannel(mChannel);
        }

        NotificationCompat.BigTextStyle bs = new NotificationCompat.BigTextStyle();


        // The vibrate pattern means wait 10 ms, vibrate 300 ms, pause 100 ms, vibrate 300 ms. On
        // API 26 and later the channel's own settings govern vibration and priority instead.
        NotificationCompat.Builder notificationBuilder =  new NotificationCompat.Builder(ctx, "canal_p1")
                .setSmallIcon(android.R.drawable.ic_menu_send)
                .setContentTitle("Warning!!!")
                .setContentText( "Expand for more")
                .setWhen(0)
                .setVibrate(new long[] {10,300,100,300})
                .setStyle(bs.bigText(msge))
                .setPriority(Notification.PRIORITY_DEFAULT);

        // mNotifyMgr stays null only below API 26, where no channel is needed.
        if(mNotifyMgr == null)
        {
            NotificationManagerCompat notificationManagerCompat= NotificationManagerCompat.from(ctx);
            notificationManagerCompat.notify(id,notificationBuilder.build());
            return;
        }
        mNotifyMgr.notify(id, notificationBuilder.build());


    }

    private int getRandomDoubleBetweenRange(double min, double max){
        // Math.random gives a value in [0, 1), times (500 − 10 + 1) = 491, plus 10, so the result
        // lies in [10, 501). Truncating to int gives 10 to 500 inclusive. For example, 0.5 gives
        // 245.5 + 10 = 255.5, which becomes 255.
        double x = (Math.random() * ((max - min) + 1)) + min;
        return (int) x;
    }
}
