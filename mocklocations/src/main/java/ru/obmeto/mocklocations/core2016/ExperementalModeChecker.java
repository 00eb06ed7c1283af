/*
 * Decides whether to show a one-time recommendation, only on Android M up to, but not including,
 * N_MR1. isNeedRecomend runs the cheap checks first and scans installed launcher apps last. On
 * success it writes a preference flag, so later calls return false.
 */
package ru.obmeto.mocklocations.core2016;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.obmeto.mocklocations.Files;

public class ExperementalModeChecker {
    Context ct;
    private PrefHelper mPrefHelper;
    private boolean isAllredyRecomend = false;
    private Files mFiles;

    public ExperementalModeChecker(Context context) {
        this.ct = context;
        mPrefHelper = new PrefHelper(ct);
        mFiles = new Files(ct);
    }

    /**
     * True from API 23 (M) upward.
     */
    public static boolean isDeviseCorrect() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Lists every launcher activity and compares the hash code of its package name with two fixed
     * values. The result is true if any package matches either value.
     */
    private boolean isNeedProgrammInstall() {
        final int[] stringsForRecomend = new int[]{733526727, -503208244};
        final AtomicBoolean ret = new AtomicBoolean(false);
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        final List<ResolveInfo> pkgAppsList = ct.getPackageManager().queryIntentActivities(mainIntent, 0);

        for (ResolveInfo info : pkgAppsList) {
            ActivityInfo activityInfo = info.activityInfo;

            final int hasCode = activityInfo.packageName.hashCode();
            for (int stringsForRecomend1 : stringsForRecomend) {
                if (hasCode == stringsForRecomend1) {
                    ret.set(true);
                }
            }
        }
        return ret.get();
    }

    /**
     * Checks run in order: API range, experimental mode reported by Files, the stored shown flag,
     * then the package scan. The flag is written only on the true path, so this returns true at
     * most once per preference store.
     */
    public boolean isNeedRecomend() {
        if (!isDeviseCorrect()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            return false;
        }
        if (mFiles.GetIsExperementalModeInActivity()) {
            return false;
        }

        if (mPrefHelper.getBoolean("allredy_show_recomend", false)) {
            return false;
        }

        if (!isNeedProgrammInstall()) {
            return false;
        }
        mPrefHelper.putBoolean("allredy_show_recomend", true);
        return true;
    }
}
