/*
 * Wraps the shared Firebase Remote Config instance. The constructor sets a minimum fetch interval
 * of cacheExpiration seconds, installs defaults from an XML resource and starts an asynchronous
 * fetch-and-activate. The getters read whatever value is active for a key at call time, so until
 * activation finishes they return the defaults or the values from an earlier activation. The
 * string constants are parameter keys for callers to pass to the getters.
 */
package ru.obmeto.mocklocations.core2016;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import ru.obmeto.mocklocations.R;

public class RemouteHelper {
    public static final String MAX_TOKEN_LENGHT = "max_token_lenght";
    public static final String MIN_TOKEN_LENGHT = "min_token_lenght";
    public static final String SHORT_TOKEN_LENGHT = "short_token_lenght";
    public static final String OPENROUTESERVICE_KEY = "openrouteservice_key";
    public static final String OPENROUTESERVICE_KEY_RESERVE = "openrouteservice_key_reserve";
    public static final String DISABLE_SHORT_TOKENS = "disable_short_tokens";
    public static final String GOOGLE_DIRECTIONS_ATTEMPTS = "google_directions_attempts";
    public static final String HOW_TO_ENABLE_DEVELOPER_OPTIONS = "how_to_enable_developer_options";
    public static final String ALLOWED_TOKEN = "allowed_tokens";
    public static final String DEFAULT_ADS = "default_ads";
    public static final String DELAY_BETWEEN_ADS = "delay_between_ads";
    public static final String MY_SERVER_SETTINGS = "my_server_settings";
    public static final String MIN_YEAR = "min_year";
    public static final String MAX_YEAR = "max_year";
    public static final String MIN_DATE = "min_date";
    private final FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Read only while the constructor builds the settings, so changing it on an existing instance
     * has no effect on fetching.
     */
    long cacheExpiration = 3600; // 1 hour in seconds.

    public RemouteHelper(Activity activity) {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(cacheExpiration).build();
        // Neither this call nor setDefaultsAsync below is awaited, so the fetch starts without
        // waiting for either to finish.
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // Set default Remote Config parameter values.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // With an activity, the Tasks API ties the listener to that activity and drops it when the
        // activity stops. Without one, the listener runs on the main thread and logs only on
        // success.
        if (activity != null) {
            mFirebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            task.isSuccessful();
                        }
                    });
        } else {
            mFirebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            if (task.isSuccessful()) {
                                L.d("Firebase: Fetch and activate succeeded");
                            }
                        }
                    });
        }

    }

    /**
     * The primitive result is boxed, so this never returns null; a key with no value gives false.
     */
    public Boolean getBoolean(String str) {
        return mFirebaseRemoteConfig.getBoolean(str);
    }

    /**
     * The primitive result is boxed, so this never returns null; a key with no value gives 0.
     */
    public Long getLong(String str) {
        return mFirebaseRemoteConfig.getLong(str);
    }

    public String getString(String str) {
        // The value is read twice, once for the log and once for the result, and each read returns
        // the value active at that moment.
        L.d("From Firebase " + mFirebaseRemoteConfig.getString(str));
        return mFirebaseRemoteConfig.getString(str);
    }

    /**
     * The key is a literal that is not among the constants above.
     */
    public boolean isEnableOnceBayApp() {
        return mFirebaseRemoteConfig.getBoolean("once_bay_app_sample_rus");
    }
}
