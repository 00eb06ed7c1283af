/*
 * Static pass-through helpers: each method forwards its arguments unchanged to one platform call
 * on the given service or activity. The calls covered are three-argument startForeground,
 * checkSelfPermission, requestPermissions and the NotificationChannel constructor, and noOp does
 * nothing. The startForeground and requestPermissions overloads differ only in the class they
 * accept.
 */
package ixveto.com.socksip;

import android.app.Notification;
import android.app.NotificationChannel;

import androidx.activity.ComponentActivity;

import ixveto.com.socksip.services.DNSTunnel;
import ixveto.com.socksip.services.UDPRequest;
import ixveto.com.socksip.services.socksipService;

public final class ApiHelper {

    /**
     * The three-argument startForeground that takes a foreground service type exists only from API
     * 29, so callers must check the platform level before using these overloads.
     */
    public static void startForeground(
            socksipService service, int id, Notification notification, int foregroundServiceType) {
        service.startForeground(id, notification, foregroundServiceType);
    }

    public static void startForeground(
            UDPRequest service, int id, Notification notification, int foregroundServiceType) {
        service.startForeground(id, notification, foregroundServiceType);
    }

    public static void startForeground(
            DNSTunnel service, int id, Notification notification, int foregroundServiceType) {
        service.startForeground(id, notification, foregroundServiceType);
    }



    /**
     * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for the given permission
     * string.
     */
    public static int checkPermission(ComponentActivity context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static void requestPermissions(ImportActivity context, String[] permissions, int permRequestCode) {
        context.requestPermissions(permissions, permRequestCode);
    }

    public static void requestPermissions(ExportActivity context, String[] permissions, int permRequestCode) {
        context.requestPermissions(permissions, permRequestCode);
    }

    /**
     * Needs API 26 or later. The channel is only constructed here and has no effect until it is
     * passed to NotificationManager.createNotificationChannel.
     */
    public static NotificationChannel createChannel(String channelid, CharSequence name , int importance)
    {
        return new NotificationChannel(channelid,name,importance);
    }

    public static void noOp() {
    }
}
