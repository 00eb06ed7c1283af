/*
 * Schedules and cancels one-shot wake-up broadcasts carrying constants.ALARM_ACTION, keyed by
 * request code so each kind of alarm has its own PendingIntent. setAlarm tags the broadcast with a
 * type and the cookie name given at construction, while ClearAlarmByRequest and clearAll cancel by
 * request code alone.
 */
package ixveto.com.socksip.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class AlarmConfig {

    public static String EXPIRE_FILE="EF";
    public static String EXPIRE_FREE_SERVER="EFS";

    private String CookieName;
    private final Context ctx;

    public AlarmConfig(Context activity, String _c) {

        this.ctx = activity;
        this.CookieName = _c;

    }

    private void SetAlarmanager(String type, int TypeRequest, Long seconds) {

        Intent itent;

        AlarmManager alarmManager = (AlarmManager) this.ctx.getSystemService(Context.ALARM_SERVICE);

        itent = new Intent();
        itent.setAction(constants.ALARM_ACTION);

        itent.putExtra("TYPE", type);
        itent.putExtra("CC", CookieName);

        PendingIntent pendingIntent;

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){

            // From Android 12 a PendingIntent must state its mutability; FLAG_UPDATE_CURRENT
            // replaces the extras of an existing one with the same request code, so scheduling
            // again overwrites the earlier type and cookie.
            pendingIntent = PendingIntent.getBroadcast(this.ctx, TypeRequest, itent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        }else{

            pendingIntent = PendingIntent.getBroadcast(this.ctx, TypeRequest, itent, PendingIntent.FLAG_UPDATE_CURRENT);

        }

        // Used as an absolute wall-clock time in milliseconds, not a delay; a null Long throws on
        // unboxing.
        alarmManager.set(AlarmManager.RTC_WAKEUP, seconds, pendingIntent);


    }

    public void ClearAlarmByRequest(int TypeRequest) {

        AlarmManager alarmManager = (AlarmManager) this.ctx.getSystemService(Context.ALARM_SERVICE);

        Intent itent = new Intent();
        itent.setAction(constants.ALARM_ACTION);

        PendingIntent pendingIntent = null;

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){

            // FLAG_NO_CREATE yields null when nothing matches; matching ignores extras, so the
            // bare action and request code find the alarm set above.
            pendingIntent = PendingIntent.getBroadcast(this.ctx, TypeRequest, itent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_NO_CREATE);

        }else{

            pendingIntent = PendingIntent.getBroadcast(this.ctx, TypeRequest, itent, PendingIntent.FLAG_NO_CREATE);

        }

        if (pendingIntent != null) {

            alarmManager.cancel(pendingIntent);

        }

    }

    public void clearAll(){

        ClearAlarmByRequest(constants.REQUEST_ALARM_FILE);
        ClearAlarmByRequest(constants.REQUEST_ALARM_FREE);

    }

    public void setAlarm(String type,int RequestType,Long timestamp){

        SetAlarmanager(type,RequestType,timestamp);

    }

}
