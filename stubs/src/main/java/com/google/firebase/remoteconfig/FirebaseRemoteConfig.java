// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (com.google.firebase:firebase-config,
// not served here), the members core2016/RemouteHelper calls. Nothing is fetched: every value is a
// default that setDefaultsAsync reads from the app's XML resource
// (<defaultsMap><entry><key>…</key><value>…</value></entry>…</defaultsMap>).
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {
    /** What the console would publish: empty unless a test's own call fills it (test hook). */
    public static final Map<String, String> TEST_VALUES = new ConcurrentHashMap<>();
    private static FirebaseRemoteConfig sInstance;
    private final Map<String, String> mDefaults = new ConcurrentHashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    /**
     * Nothing is fetched, so the settings change nothing.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        // The XML is read on the calling thread and the Task returned is already complete, unlike
        // Firebase, which sets the defaults in the background.
        XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(resourceId);
        try {
            String key = null;
            String value = null;
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("key")) {
                    key = parser.nextText().trim();
                } else if (event == XmlPullParser.START_TAG && parser.getName().equals("value")) {
                    value = parser.nextText();
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals("entry")) {
                    if (key != null && value != null) {
                        mDefaults.put(key, value);
                    }
                    key = null;
                    value = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
        return Tasks.forResult(null);
    }

    /**
     * Nothing new is activated: completes with false.
     */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    /**
     * "" for a key without a default.
     */
    public String getString(String key) {
        String value = TEST_VALUES.containsKey(key) ? TEST_VALUES.get(key) : mDefaults.get(key);
        return value == null ? "" : value;
    }

    /**
     * 0 for a key without a default or with a value that is no whole number.
     */
    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * True only for "true" or "1".
     */
    public boolean getBoolean(String key) {
        String value = getString(key).trim();
        // Firebase also takes t, yes, y and on, in any case, as true; in this stub they give
        // false.
        return value.equalsIgnoreCase("true") || value.equals("1");
    }
}
