/*
 * Debug logging to Logcat under one fixed tag; concatenating msg into a string makes a null
 * message print as "null".
 */
package ru.obmeto.mocklocations.core2016;

import android.util.Log;

import ru.obmeto.mocklocations.BuildConfig;

/**
 * The app's log. Writes only when BuildConfig.IS_LOG_ENABLE is on.
 */
public class L {
    private static final String TAG = "MyLog";

    public static void d(String msg) {
        if (BuildConfig.IS_LOG_ENABLE) Log.d(TAG, "" + msg);
    }
}
