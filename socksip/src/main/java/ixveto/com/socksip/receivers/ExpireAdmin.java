/*
 * Schedules expiry alarms and owns the receiver that handles them. The constructor puts the result
 * of Lorvevel.getrand() into the static CookieName and passes it to an ExpireAlarm, which acts
 * only on broadcasts whose CC extra equals it. Register attaches that receiver once. InitAlarm
 * builds an AlarmConfig with the same tag and sets up to two alarms. Unregister clears those
 * alarms and then detaches the receiver.
 */
package ixveto.com.socksip.receivers;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;

import ixveto.com.socksip.utils.AlarmConfig;
import ixveto.com.socksip.utils.constants;

import lorvevel.Lorvevel;

public class ExpireAdmin {

    private Context ctx;
    private ExpireAlarm expireAlarm;
    private AlarmConfig alarmConfig;

    /**
     * Static, so each new ExpireAdmin overwrites the value for every reader.
     */
    public static String CookieName;

    public ExpireAdmin(Context c, ExpireCallBackX cback) {
        this.ctx = c;
        CookieName = Lorvevel.getrand();
        this.expireAlarm = new ExpireAlarm(cback,CookieName);
    }

    private boolean isRegistered = false;

    public void Register() {

        // Guards against registering the same receiver twice.
        if (isRegistered)
            return;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(constants.ALARM_ACTION);
        // From API 33 the not-exported flag is passed, so broadcasts from other apps are not
        // delivered; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            this.ctx.registerReceiver(this.expireAlarm, intentFilter,Context.RECEIVER_NOT_EXPORTED);
        }else {
            this.ctx.registerReceiver(this.expireAlarm, intentFilter);
        }
        isRegistered = true;
        Log.e("ALARM", "register broadcast");
    }

    /**
     * Neither argument may be null, since both are unboxed. Example: EXPFS 1700000000 seconds
     * gives fs 1700000000000 ms.
     */
    public void InitAlarm(Long EXPFS,Long EXPF) {

        // free server expiry comes in seconds, file expiry is used as milliseconds
        Long fs = EXPFS * 1000;

        alarmConfig = new AlarmConfig(this.ctx,CookieName);

        Calendar current = Calendar.getInstance();

        Calendar fsc = Calendar.getInstance();
        fsc.setTimeInMillis(fs);

        // Only a positive expiry that has not yet passed is scheduled. The alarm is set 30 minutes
        // early, so an expiry less than 30 minutes away gives an alarm time already in the past.
        if (fs > 0 && (current.before(fsc) || current.equals(fsc))) {
            fsc.add(Calendar.MINUTE, -30);
            alarmConfig.setAlarm(AlarmConfig.EXPIRE_FREE_SERVER, constants.REQUEST_ALARM_FREE, fsc.getTimeInMillis());
            Log.e("ALARM", "alarm configured free server "+fsc.getTime().toString());
        }

        Long f = EXPF;

        Calendar fc = Calendar.getInstance();
        fc.setTimeInMillis(f);

        // The file expiry is taken as milliseconds as given, and its alarm is set for the exact
        // expiry time.
        if (f > 0 && (current.before(fc) || current.equals(fc))) {
            alarmConfig.setAlarm(AlarmConfig.EXPIRE_FILE, constants.REQUEST_ALARM_FILE, fc.getTimeInMillis());
            Log.e("ALARM", "Alarm configurd for file"+fc.getTime().toString());
        }

    }


    public void Unregister() {

        // Nothing is undone until InitAlarm has created alarmConfig, even if Register has already
        // run.
        if (this.alarmConfig == null)
            return;

        this.alarmConfig.clearAll();
        Log.e("ALARM", "Clear all request alarmanager");

        if (!isRegistered)
            return;
        // A failure to unregister is ignored, and the flag is still reset.
        try {
            this.ctx.unregisterReceiver(this.expireAlarm);
        } catch (Exception e) {

        }
        isRegistered = false;
        Log.e("ALARM", "unbind broadcast");

    }

}
