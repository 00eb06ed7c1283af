/*
 * Wraps two SharedPreferences stores: a private file opened in the constructor and the app's
 * default preferences, fetched only when first needed. Overloads with a Boolean flag use the
 * default store when it is true and the private store otherwise; the rest always use the private
 * store. So a value must be read with the same flag it was written with. Writes go through apply,
 * which updates memory at once and disk in the background, except putJSON, which uses commit. The
 * string constants are key names callers pass in.
 */
package ru.obmeto.mocklocations.core2016;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class PrefHelper {
    private final Context ct;
    /**
     * Name of the private preferences file used by every overload without a default-store flag.
     */
    public static final String APP_PREFERENCES = "settings2016";
    public static final String KEY_AD_PREFERENCES = "AdFormat";
    public static final String AD_INTERSTITIAL = "interstitial_ad";
    public static final String AD_BANNER = "banner_ad";
    public static final String AD_BOTH = "both_ad";
    public static final String SHOW_HELP = "show_help";
    public static final String MAP_SOURCE = "MapSource";
    public static final String DISTANCE_MEASURE = "DistanceMeasure";
    public static final String JOYSTICK_POSITION = "joystic_position";
    public static final String CAMERA_POSITION = "camera_position";
    public static final String GOOGLE_DIRECTIONS_KEY = "GoogleDirectionsKey";
    public static final String GOOGLE_DIRECTIONS_API = "google_directions_api";
    public static final String ROUTE_PROVIDER = "RouteProvider";
    public static final String LAST_PATH = "last_path";
    public static final String SATELLITES_ARRAY = "satellites_array";
    public static final String MAGIC = "magic";
    public static final String ADD_MARKER_AFTER_SEARCH = "add_marker_after_search";
    public static final String IS_SHOW_END_DIALOG = "is_show_end_dialog";
    public static final String IS_STANDUP_TO_FIRST_POINT = "is_standup_to_start_point";
    public static final String ALLREDY_SHOW_RECOMEND = "allredy_show_recomend";
    public static final String LAST_ADS_SHOW_TIME = "last_ads_show_time";
    public static final String START_ACTIVITY = "start_activity";
    public static final int PLAYBACK_ACTIVITY = 3;
    public static final int MAP_ACTIVITY = 1;
    public static final int MANUAL_CONTROL_ACTIVITY = 2;

    public static final String MAX_SPEED_MANUAL_CONTROL = "max_speed_manual_control";
    public static final String STATUS_SERV_PB = "status_serv_pb";

    public static final String SAVED_PLAYBACK_ROUTE_FILE = "saved_playback_route_file";
    public static final String SAVED_PLAYBACK_ROUTE_MID_STEP = "saved_playback_route_mid_step";
    /**
     * Not final, unlike most keys, so any code can reassign it and change the key that later reads
     * and writes use.
     */
    public static String SAVED_PLAYBACK_ROUTE_SPEED = "saved_playback_route_speed";
    public static final String SAVED_PLAYBACK_ROUTE_STEP = "saved_playback_route_step";
    public static String SAVED_PASS_DISTANCE = "pass_distance";
    private SharedPreferences mSettings;
    private SharedPreferences defaultSharedPreferences;

    /**
     * Fetched once and cached, so the default store is only opened when a flagged overload first
     * needs it.
     */
    private SharedPreferences getDefaultSharedPreferences(){
        if (defaultSharedPreferences == null){
            defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ct);
        }
        return defaultSharedPreferences;
    }


    /**
     * The private store is opened here at once, and the context is kept for opening the default
     * store later.
     */
    public PrefHelper(Context context){
        this.ct = context;
        mSettings = ct.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
    }

    public void putFloat (String key, float value){
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public void putInt(String key, int value){
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * isDefault is unboxed, so passing null throws NullPointerException; the same holds for every
     * Boolean-flag overload.
     */
    public void putInt(String key, int value, Boolean isDefault){
        if (isDefault) {
            SharedPreferences.Editor editor = getDefaultSharedPreferences().edit();
            editor.putInt(key, value);
            editor.apply();
        } else putInt(key, value);
    }

    /**
     * value is unboxed to long, so a null Long throws NullPointerException.
     */
    public void putLong(String key, Long value){
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void putString(String key, String value){
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void putString(String key, String value, Boolean isDefault){
        SharedPreferences.Editor editor;
        if (isDefault){
            editor = getDefaultSharedPreferences().edit();
        } else  editor = mSettings.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void putBoolean(String key, boolean value){
        SharedPreferences.Editor editor  = mSettings.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void putBoolean(String key, boolean value, Boolean isDefault){
        SharedPreferences.Editor editor;
        if (isDefault){
            editor = getDefaultSharedPreferences().edit();
        } else editor = mSettings.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Stores the Gson JSON text as a string; commit writes it to disk before returning, and its
     * success result is ignored.
     */
    public void putJSON(String key, Object object) {
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(object);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString(key, json);
        editor.commit();
    }
    /**
     * Exposes only the private store; values written to the default store are not visible through
     * it.
     */
    public SharedPreferences getSharedPreferences(){
        return mSettings;
    }

    public int getInt(String key, int defValue) {
        return mSettings.getInt(key, defValue);
    }

    public int getInt (String key, int defValue, Boolean isDefault){
        if (isDefault){
            return getDefaultSharedPreferences().getInt(key, defValue);
        } else return getInt(key, defValue);
    }

    /**
     * Returns null when the key was never written; otherwise Gson parses the text into classOfT
     * and the caller must cast, and malformed text makes Gson throw.
     */
    public Object getJSON(String key, Class classOfT) {
        Gson gson = new GsonBuilder().create();
        String json = mSettings.getString(key, null);

        if (json == null)
            return null;
        else
            return gson.fromJson(json, classOfT);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSettings.getBoolean(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue, Boolean isDefault){
        if (isDefault) {
            return getDefaultSharedPreferences().getBoolean(key, defValue);
        } else return getBoolean(key, defValue);
    }

    public String getString(String key, String defValue){
        return mSettings.getString(key, defValue);
    }

    public String getString(String key, String defValue, Boolean isDef){
        if (isDef){
            return getDefaultSharedPreferences().getString(key, defValue);
        } else return getString(key,defValue);

    }

    /**
     * defValue is unboxed, so null throws; the long result is boxed again.
     */
    public Long getLong(String key, Long defValue){
        return mSettings.getLong(key, defValue);
    }

    public float getFloat (String key, float defValue) {
        return mSettings.getFloat(key, defValue);
    }

}
