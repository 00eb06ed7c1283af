/*
 * Forwards resume and pause to the IronSource SDK and sets availableToShowopenAdd on each activity
 * start. The flag is true only when MainActivity starts and MainActivity was also the most
 * recently paused activity.
 */
package ixveto.com.socksip;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ironsource.mediationsdk.IronSource;

public class checkAd implements Application.ActivityLifecycleCallbacks {

    private String pausedActivity = null;
    private String startedActivity = null;

    public static boolean availableToShowopenAdd = false;

    @Override
    public void onActivityStarted(Activity activity) {

        startedActivity = activity.getClass().toString();

        // Classes are compared by their toString. If MainActivity is paused for another app and
        // then restarted, the flag is true. Returning from another activity of this app gives
        // false, because that activity was paused last.
        if(startedActivity.equals(MainActivity.class.toString()) && startedActivity.equals(pausedActivity)){availableToShowopenAdd = true; } else { availableToShowopenAdd = false;  }

    }

    @Override
    public void onActivityResumed(Activity activity) {
        IronSource.onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        pausedActivity = activity.getClass().toString();
        IronSource.onPause(activity);
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override public void onActivityStopped(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override public void onActivityDestroyed(Activity activity) {}

}
