/*
 * Probes and reports the app's control over the secure mock-location setting. The constructor
 * builds a RootHelper2017, caches whether the app is a system app, derives a full-function flag
 * from Files and saves the system-app flag there. isChangeAllowMockLocation tests write access by
 * flipping the setting, reading it back and restoring it; isOnMockLocation delegates to the root
 * helper.
 */
package ru.obmeto.mocklocations;

import android.content.Context;
import android.provider.Settings;
import android.provider.Settings.Secure;

import ru.obmeto.mocklocations.core2016.RootHelper2017;

public class AllowMockLocHelper {
    private Context context;
    private RootHelper2017 mRootHelper;
    private boolean isChangeMockLocation;
    private boolean isSystemApp = false;
    private boolean EnableAllFunction = true;

    AllowMockLocHelper(Context context) {
        //set context
        this.context = context;
        mRootHelper = new RootHelper2017(this.context);
        isSystemApp = mRootHelper.isSystemApp();
        isChangeMockLocation = false;

        Files files = new Files(this.context);

        // Full function is on when the full-version flag is exactly 1 or a trial is active.
        EnableAllFunction = files.GetIsFullVersion() == 1 || files.GetIsTrialVersion();
        files.SaveIsSystemApp(isSystemApp);
    }


    private boolean isChangeAllowMockLocation() {
        int CurrentAllowMockLocation = 0;
        // If the setting is missing, the current value stays 0, so the probe tries writing 1.
        try {
            CurrentAllowMockLocation = Secure.getInt(context.getContentResolver(),
                    Secure.ALLOW_MOCK_LOCATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        int NewAllowMockLocation = 0;
        // Any value other than 1 is treated as off, so the new value becomes 1.
        if (CurrentAllowMockLocation == 1) {
            NewAllowMockLocation = 0;
        } else {
            NewAllowMockLocation = 1;
        }

        boolean ok = false;
        try {
            Secure.putInt(context.getContentResolver(), Secure.ALLOW_MOCK_LOCATION,
                    NewAllowMockLocation);
            int nowSet = Secure.getInt(context.getContentResolver(), Secure.ALLOW_MOCK_LOCATION);
            // The original value is written back only when the read-back matches; any exception
            // skips this, leaving ok false.
            if (NewAllowMockLocation == nowSet) {
                //возвращаем значение как было
                Secure.putInt(context.getContentResolver(), Secure.ALLOW_MOCK_LOCATION,
                        CurrentAllowMockLocation);
                ok = true;
            }
        } catch (Exception e) {

        }

        return ok;
    }

    public boolean isSystemApp() {
      return isSystemApp;
    }

    public boolean isOnMockLocation(){
        return mRootHelper.isOnMockLocation();
    }

    public void restoreMockLocation() {
    }

    public void setOnMockLocation() {
    }


}
