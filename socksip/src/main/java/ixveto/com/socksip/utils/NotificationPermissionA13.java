package ixveto.com.socksip.utils;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import ixveto.com.socksip.R;

/**
 * Asks for the POST_NOTIFICATIONS runtime permission, which exists only from API 33; below API 33
 * it is treated as granted.
 */
public class NotificationPermissionA13 {

    private ComponentActivity activity;
    private ActivityResultLauncher activityResultLauncher;

    public NotificationPermissionA13(ComponentActivity activity) {
        this.activity = activity;
    }

    private boolean isGrantedNotificationPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ActivityCompat.checkSelfPermission(
                activity,
                Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Call this while the activity is being created, because registerForActivityResult must run
     * before the activity is started. It registers only when the permission is missing, so the
     * launcher stays null once it is granted.
     */
    public void TryRegisterIfNeeded() {
        if (!isGrantedNotificationPermission() ) {

            activityResultLauncher = this.activity.registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean isGranted) {

                }
            });
        }
    }

    /**
     * An explanation dialog comes first. The system prompt is launched only from the Allow button,
     * through the launcher that TryRegisterIfNeeded registered.
     */
    public void TryRequestNotificationIfNeeded() {
        if (!isGrantedNotificationPermission() ) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setTitle("Notification permission");
            builder.setMessage(this.activity.getString(R.string.NotificationPermissionMessage));
            builder.setPositiveButton(this.activity.getString(R.string.allow), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    activityResultLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                }
            });
            builder.setNegativeButton("No", null);
            // Create and show the AlertDialog
            builder.show();

        }
    }
}
