/*
 * Checks and requests runtime permissions for fine location and external storage, and the overlay
 * permission. checkPermissions requests any missing ones on API 23 and above. The host activity
 * must pass its onRequestPermissionsResult call here, which checks again and shows a dialog if
 * anything is still missing. In that dialog yes asks again and no finishes the activity.
 * checkSystemAlertWindowPermission shows a dialog that opens the overlay settings screen, and the
 * static checks need only a Context.
 */
package ru.obmeto.mocklocations.core2016;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ru.obmeto.mocklocations.R;

public class PermissionsHelper {

    /**
     * Requested together under REQUEST_CODE_PERMISSION; isAllPermissionsGranted checks this same
     * array.
     */
    private static final String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
    private static final int REQUEST_CODE_PERMISSION = 987;
    private Activity activity;


    public PermissionsHelper(Activity a){
        this.activity = a;
    }

    /**
     * Checks only the two storage permissions, and on every API level, unlike
     * isAllPermissionsGranted; false if either one is not granted.
     */
    public static boolean checkExternalStoragePermissions(Context context) {
        Boolean granted = true;
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(context,
                    permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        return granted;
    }

    public static boolean checkReadPhoneStatePermission (Context context){
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Below API 23 this is always true, because runtime checks start at that level; from API 23 it
     * is true only if every entry in permissions is granted.
     */
    public static boolean isAllPermissionsGranted(Context context){
        Boolean granted = true;
        if (android.os.Build.VERSION.SDK_INT  >= Build.VERSION_CODES.M) {
            for (String per : permissions) {
                if (ContextCompat.checkSelfPermission(context,
                        per) != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
        }
        return granted;
    }

    /**
     * Opens the system screen where the user can allow this package to draw overlays.
     */
    private void openSettings(){
        Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(settingsIntent);
    }

    /**
     * Cancel does nothing, so the overlay stays disallowed until the user grants it in settings.
     */
    private void showSAWinPermissionDialog(){
            new android.app.AlertDialog.Builder(activity)
                    .setTitle(activity.getResources().getString(R.string.permissions_request))
                    .setMessage(activity.getResources().getString(R.string.system_alert_win_dialog))
                    .setPositiveButton(activity.getResources().getString(R.string.settings),  new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openSettings();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
    }

    /**
     * Yes requests again, which leads back to onRequestPermissionsResult and this dialog while
     * anything is missing, so the user can only go on or leave; no finishes the activity.
     */
    private void showDialog() {
        new android.app.AlertDialog.Builder(activity)
                .setTitle(activity.getResources().getString(R.string.permissions_request))
                .setMessage(activity.getResources().getString(R.string.permissions_is_nesessary))
                .setPositiveButton(android.R.string.yes,  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      checkPermissions();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Requests the whole array when any entry is missing; the answer arrives later through
     * onRequestPermissionsResult, not as a return value.
     */
    public void checkPermissions() {
        Boolean issdk23 = false;
        if (android.os.Build.VERSION.SDK_INT  >= Build.VERSION_CODES.M) {
            issdk23 = true;
        }
        if (!isAllPermissionsGranted(activity) && issdk23) {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_PERMISSION);
        }
    }

    /**
     * Returns false at once and shows the dialog when overlays are not allowed; the result does
     * not wait for the user's choice.
     */
    public boolean checkSystemAlertWindowPermission(){
        Boolean result = true;
        if (android.os.Build.VERSION.SDK_INT  >= Build.VERSION_CODES.M){
                if (!Settings.canDrawOverlays(activity)){
                    showSAWinPermissionDialog();
                    result = false;
                }
        }
        return result;
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Empty result arrays return here, so no dialog is shown for them.
        if (grantResults.length == 0) return;
        for (int i = 0; i < permissions.length; i++) {
            L.d(permissions[i]+ " " + grantResults[i]);
        }
        L.d("grantresults " + grantResults);
        // Reads the real grant state rather than grantResults, and does not look at requestCode,
        // so any missing permission brings up the dialog.
        Boolean result = isAllPermissionsGranted(activity);
        L.d(" permission granted "+result);

        // if we did not get all permissions
        if (!result) {
                showDialog();
        }
    }

}
