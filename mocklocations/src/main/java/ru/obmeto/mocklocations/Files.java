/*
 * Persists the app's settings, version flags, route progress and route files on top of
 * SharedPreferences and JSON text files. Doubles are stored as the long bits of the value, because
 * SharedPreferences has no double type. Numeric preferences from the settings screen are read as
 * strings and parsed, falling back to defaults or to the copies saved here. Route edits are
 * read-modify-write cycles over the whole path file, and every file helper swallows I/O and JSON
 * errors, so readers get "" or empty collections instead of exceptions. The full-version and trial
 * flags and the repack checks sit beside the settings.
 */
package ru.obmeto.mocklocations;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.obmeto.mocklocations.models.FavoritePoint;

/**
 * The app's store. Working settings, version flags and route progress live in the preferences
 * file SETTINGS; each ...InActivity getter reads what PrefActivity shows (the default preferences)
 * and each ...InService getter the copy PrefActivity.onDestroy saves here. The route being built
 * is the folder MY_ROUTE_DIR in getFilesDir(): the path file PATH_FILE (a JSON array of StepPoints
 * as JSON strings) and one buffer file of points per step. Saved routes are copies of that folder
 * under getExternalFilesDir(null)/savedroutes/name.
 */
public class Files {

    public static final String SETTINGS = "files_settings";
    /**
     * A separate preferences file in which each favorite point is stored as a string under its own
     * name.
     */
    public static final String FAVORITES = "favorite_points";
    public static final String MY_ROUTE_DIR = "myroute";
    public static final String SAVED_ROUTES_DIR = "savedroutes";
    public static final String PATH_FILE = "path";
    public static final String APP_INFO_FILE = "appinfo";

    private static final long TRIAL_TIME = 86400000; // сутки

    private final Context ct;
    private final SharedPreferences settings;
    private final SharedPreferences prefs;

    public Files(Context context) {
        ct = context;
        settings = ct.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        prefs = PreferenceManager.getDefaultSharedPreferences(ct);
    }

    // ---------------- версия ---------------- //

    /**
     * 1 full, 0 not full, -1 while a restore of purchases runs.
     */
    public int GetIsFullVersion() {
        return settings.getInt("IsFullVersion", 0);
    }

    /**
     * The flag is also written to external storage, where AppInfo reads it back.
     */
    public void SaveIsFullVersion(int value) {
        // apply() writes the preference asynchronously, while the external copy below is written
        // at once.
        settings.edit().putInt("IsFullVersion", value).apply();
        writeFile(new File(ct.getExternalFilesDir(null), APP_INFO_FILE), "" + value);
    }

    /**
     * A day from the first time this is asked.
     */
    public boolean GetIsTrialVersion() {
        // The first call stores the current time, so asking also starts the trial. Asked first at
        // T, it stays true at T + 86 400 000 ms and turns false 1 ms later.
        long now = System.currentTimeMillis();
        long first = settings.getLong("TrialTime", 0);
        if (first == 0) {
            first = now;
            settings.edit().putLong("TrialTime", first).apply();
        }
        return now - first <= TRIAL_TIME;
    }

    /**
     * Installed under another package name than the one this build was made for.
     */
    public boolean isRepack() {
        return !BuildConfig.APPLICATION_ID.equals(ct.getPackageName());
    }

    /**
     * A repack that is also signed with another key.
     */
    public boolean isBlockingRepak() {
        if (!isRepack()) return false;
        try {
            // Only the first signature is compared, by its hashCode, with
            // BuildConfig.SIG_HASH_CODE. A missing signature or a package that cannot be found
            // counts as blocking.
            PackageInfo info = ct.getPackageManager().getPackageInfo(ct.getPackageName(), PackageManager.GET_SIGNATURES);
            return info.signatures == null || info.signatures.length == 0
                    || info.signatures[0].hashCode() != BuildConfig.SIG_HASH_CODE;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    public void SaveIsSystemApp(boolean value) {
        settings.edit().putBoolean("IsSystemApp", value).apply();
    }

    // ---------------- режимы и время ---------------- //

    public boolean GetIsExperementalModeInService() {
        return settings.getBoolean("IsExperementalMode", false);
    }

    public boolean GetIsExperementalModeInActivity() {
        // Boolean preferences are read directly. Numeric ones go through parsePref, because the
        // settings screen keeps them as strings.
        return prefs.getBoolean("IsExperementalMode", false);
    }

    public void SaveIsExperementalMode(boolean value) {
        settings.edit().putBoolean("IsExperementalMode", value).apply();
    }

    public long GetExperementalTime() {
        return settings.getLong("ExperementalTime", 0);
    }

    public void SaveExperementalTime(long value) {
        settings.edit().putLong("ExperementalTime", value).apply();
    }

    public long GetManualControlTime() {
        return settings.getLong("ManualControlTime", 0);
    }

    public void SaveManualControlTime(long value) {
        settings.edit().putLong("ManualControlTime", value).apply();
    }

    public long GetPlaybackTime() {
        return settings.getLong("PlaybackTime", 0);
    }

    public void SavePlaybackTime(long value) {
        settings.edit().putLong("PlaybackTime", value).apply();
    }

    /**
     * A GoogleMap map type, 1 (normal) by default.
     */
    public int GetMapType() {
        // The parsed double is truncated, so a stored "2.7" gives 2 and text that does not parse
        // gives 1.
        return (int) parsePref("MapType", 1);
    }

    public boolean GetRouteGuidance() {
        return prefs.getBoolean("RouteGuidance", true);
    }

    // ---------------- настройки ---------------- //

    public float GetRoundsLocationService() {
        // The default of 8 places matches EngGPS's own default rounding.
        return settings.getFloat("RoundsLocation", 8);
    }

    public float GetRoundsLocationActivity() {
        return (float) parsePref("RoundsLocation", 8);
    }

    public void SaveRoundsLocation(float value) {
        settings.edit().putFloat("RoundsLocation", value).apply();
    }

    public boolean GetEnableSendDeveloperInService() {
        return settings.getBoolean("EnableSendDeveloper", false);
    }

    public boolean GetEnableSendDeveloperInActivity() {
        return prefs.getBoolean("EnableSendDeveloper", false);
    }

    public void SaveEnableSendDeveloper(boolean value) {
        settings.edit().putBoolean("EnableSendDeveloper", value).apply();
    }

    public boolean GetClosedRouteInService() {
        return settings.getBoolean("ClosedRoute", false);
    }

    public boolean GetClosedRouteInActivity() {
        return prefs.getBoolean("ClosedRoute", false);
    }

    public void SaveClosedRoute(boolean value) {
        settings.edit().putBoolean("ClosedRoute", value).apply();
    }

    public boolean GetSlowDownBeforeTurnInService() {
        return settings.getBoolean("SlowDownBeforeTurn", false);
    }

    public boolean GetSlowDownBeforeTurnInActivity() {
        return prefs.getBoolean("SlowDownBeforeTurn", false);
    }

    public void SaveSlowDownBeforeTurn(boolean value) {
        settings.edit().putBoolean("SlowDownBeforeTurn", value).apply();
    }

    public boolean GetHideIconInService() {
        return settings.getBoolean("HideIcon", false);
    }

    public boolean GetHideIconInActivity() {
        return prefs.getBoolean("HideIcon", false);
    }

    public void SaveHideIcon(boolean value) {
        settings.edit().putBoolean("HideIcon", value).apply();
    }

    public boolean GetRealMotionInService() {
        return settings.getBoolean("RealMotion", false);
    }

    public boolean GetRealMotionInActivity() {
        return prefs.getBoolean("RealMotion", false);
    }

    public void SaveRealMotion(boolean value) {
        settings.edit().putBoolean("RealMotion", value).apply();
    }

    public boolean GetRealLocationInService() {
        return settings.getBoolean("RealLocation", false);
    }

    public boolean GetRealLocationInActivity() {
        return prefs.getBoolean("RealLocation", false);
    }

    public void SaveRealLocation(boolean value) {
        settings.edit().putBoolean("RealLocation", value).apply();
    }

    public boolean GetNotificationsInService() {
        return settings.getBoolean("Notifications", true);
    }

    public boolean GetNotificationsInActivity() {
        return prefs.getBoolean("Notifications", true);
    }

    public void SaveNotifications(boolean value) {
        settings.edit().putBoolean("Notifications", value).apply();
    }

    public double GetDeviationInActivity() {
        return parsePref("Deviation", 0);
    }

    public void SaveDeviation(double value) {
        // Stored as the long bits of the double, so GetDeviationInActivity, which reads the
        // preference string, never sees this value.
        putDouble("Deviation", value);
    }

    /**
     * Seconds between two fixes.
     */
    public double GetTimeSleep() {
        // Read from the long bits written by SaveTimeSleep.
        return getDouble("TimeSleep", 1);
    }

    public double GetTimeSleepFromPrefAct() {
        // The floor is 0.01 s, so "0" gives 0.01 and text that does not parse gives 1.
        return Math.max(0.01, parsePref("TimeSleep", 1));
    }

    public void SaveTimeSleep(double value) {
        putDouble("TimeSleep", value);
    }

    // ---------------- точность ---------------- //

    /**
     * The value typed in the settings when it is from 0 to 5000, otherwise the one PrefActivity
     * clamped and saved here.
     */
    public float GetGPSAccuracy() {
        // The two keys differ in case: "GpsAccuracy" in the preferences, "GPSAccuracy" here.
        return prefOrSaved("GpsAccuracy", "GPSAccuracy", 5000);
    }

    public void SaveGPSAccuracy(float value) {
        settings.edit().putFloat("GPSAccuracy", value).apply();
    }

    public float GetNetworkAccuracy() {
        return prefOrSaved("NetworkAccuracy", "NetworkAccuracy", 5000);
    }

    public void SaveNetworkAccuracy(float value) {
        settings.edit().putFloat("NetworkAccuracy", value).apply();
    }

    /**
     * A fraction: the settings hold percent (0 to 100), this store the fraction itself.
     */
    public float GetInaccuracyOfPositioning() {
        // -1 marks a missing or unparseable value. "25" gives 0.25, while "150" or nothing falls
        // back to the saved fraction, 0.5 when none.
        double percent = parsePref("InaccuracyOfPositioning", -1);
        if (percent >= 0 && percent <= 100) return (float) (percent / 100);
        return settings.getFloat("InaccuracyOfPositioning", 0.5f);
    }

    public void SaveInaccuracyOfPositioning(float value) {
        settings.edit().putFloat("InaccuracyOfPositioning", value).apply();
    }

    /**
     * Metres around a standing point (FloatingStandHelper).
     */
    public float GetStandingRadius() {
        return settings.getFloat("StandingRadius", 0.1f);
    }

    public void SaveStandingRadius(float value) {
        settings.edit().putFloat("StandingRadius", value).apply();
    }

    // ---------------- ход маршрута ---------------- //

    /**
     * 0 no route, 2 route started, 3 steps added or a route loaded, 4 the service runs.
     */
    public int GetStatus() {
        return settings.getInt("Status", 0);
    }

    public void SetStatus(int value) {
        settings.edit().putInt("Status", value).apply();
    }

    public int GetNumberStep() {
        // The step index in the route. NumberPoint is the point index within that step, and both
        // start at 0.
        return settings.getInt("NumberStep", 0);
    }

    public void SaveNumberStep(int value) {
        settings.edit().putInt("NumberStep", value).apply();
    }

    public int GetNumberPoint() {
        return settings.getInt("NumberPoint", 0);
    }

    public void SaveNumberPoint(int value) {
        settings.edit().putInt("NumberPoint", value).apply();
    }

    public double GetPassDistance() {
        // Kept as long bits, like every double in this store.
        return getDouble("PassDistance", 0);
    }

    public void SavePassDistance(double value) {
        putDouble("PassDistance", value);
    }

    public void SaveToPoint(LatLng point) {
        // A null point removes the key instead of storing it.
        putLatLng("ToPoint", point);
    }

    public void SaveNextPoint(LatLng point) {
        putLatLng("NextPoint", point);
    }

    // ---------------- файлы маршрута ---------------- //

    private File getMyRouteDir() {
        // The folder is created on every call, so writers never need to check for it.
        // DeleteMyRouteDir therefore creates it first if it is missing, then deletes it.
        File dir = new File(ct.getFilesDir(), MY_ROUTE_DIR);
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    public void createPathFile(StepPoints stepPoints) {
        // The whole file is replaced by a one-step array. Each element is the StepPoints JSON as a
        // string, not as a nested object.
        writePathArray(new JSONArray().put(StepPointsToJSON(stepPoints).toString()));
    }

    public void clearPathFile() {
        writePathArray(new JSONArray());
    }

    public void addPathFile(StepPoints stepPoints) {
        // The whole file is read and written again for every step added.
        JSONArray array = readPathArray();
        array.put(StepPointsToJSON(stepPoints).toString());
        writePathArray(array);
    }

    /**
     * Replaces the last step, or adds it when the file has none.
     */
    public void rewriteLastPointPathFile(StepPoints stepPoints) {
        JSONArray array = readPathArray();
        // With three steps, index 2 is overwritten. An empty array uses index 0, where put
        // appends.
        int last = array.length() == 0 ? 0 : array.length() - 1;
        try {
            array.put(last, StepPointsToJSON(stepPoints).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writePathArray(array);
    }

    /**
     * Never null: an empty list when there is no route.
     */
    public ArrayList<StepPoints> readPathFile() {
        // A malformed element ends the loop, and the steps before it are still returned.
        ArrayList<StepPoints> route = new ArrayList<StepPoints>();
        JSONArray array = readPathArray();
        try {
            for (int i = 0; i < array.length(); i++) {
                route.add(JSONToStepPoints(new JSONObject(array.getString(i))));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return route;
    }

    private JSONArray readPathArray() {
        // A missing file makes readFile return "", which JSONArray rejects, so a missing route
        // reads as an empty array.
        try {
            return new JSONArray(readFile(new File(getMyRouteDir(), PATH_FILE)));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private void writePathArray(JSONArray array) {
        writeFile(new File(getMyRouteDir(), PATH_FILE), array.toString());
    }

    /**
     * Points as a JSON array of [latitude, longitude].
     */
    public void writeBufferFile(String name, ArrayList<LatLng> points) {
        JSONArray array = new JSONArray();
        try {
            for (LatLng point : points) {
                // A NaN or infinite coordinate makes put throw, which ends the loop. The points
                // before it are still written.
                array.put(new JSONArray().put(point.latitude).put(point.longitude));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writeFile(new File(getMyRouteDir(), name), array.toString());
    }

    public ArrayList<LatLng> readBufferFile(String name) {
        ArrayList<LatLng> points = new ArrayList<LatLng>();
        if (name == null || name.equals("")) return points;
        File file = new File(getMyRouteDir(), name);
        if (!file.exists()) return points;
        try {
            JSONArray array = new JSONArray(readFile(file));
            for (int i = 0; i < array.length(); i++) {
                // One malformed point stops the loop, and the earlier points are kept.
                JSONArray point = array.getJSONArray(i);
                points.add(new LatLng(point.getDouble(0), point.getDouble(1)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return points;
    }

    private JSONObject StepPointsToJSON(StepPoints sp) {
        JSONObject json = new JSONObject();
        try {
            // The keys come from StepPoints' own constants, so both directions of the conversion
            // agree on them. A NaN or infinite double makes put throw, which leaves out every
            // field after it.
            json.put(sp.MIN_SPEED, sp.minSpeed);
            json.put(sp.MAX_SPEED, sp.maxSpeed);
            json.put(sp.BEGIN_STOP_TIME, sp.beginStopTime);
            json.put(sp.END_STOP_TIME, sp.endStopTime);
            json.put(sp.NAME_FILE_POINTS, sp.nameFilePoints);
            json.put(sp.MIN_GPS_ACCURACY, sp.minGPSAccuracy);
            json.put(sp.MAX_GPS_ACCURACY, sp.maxGPSAccuracy);
            json.put(sp.MIN_NETWORK_ACCURACY, sp.minNETWORKAccuracy);
            json.put(sp.MAX_NETWORK_ACCURACY, sp.maxNETWORKAccuracy);
            json.put(sp.MIN_ALTITUDE, sp.minAltitude);
            json.put(sp.MAX_ALTITUDE, sp.maxAltitude);
            // A null point is left out of the JSON, and JSONToStepPoints then keeps the StepPoints
            // default.
            if (sp.beginPoint != null)
                json.put(sp.BEGIN_POINT, new JSONArray().put(sp.beginPoint.latitude).put(sp.beginPoint.longitude));
            if (sp.endPoint != null)
                json.put(sp.END_POINT, new JSONArray().put(sp.endPoint.latitude).put(sp.endPoint.longitude));
            json.put(sp.DISTANCE_STEP, sp.distanceStep);
            json.put(sp.TIME_STEP, sp.timeStep);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * A missing value keeps the StepPoints default.
     */
    public StepPoints JSONToStepPoints(JSONObject json) {
        StepPoints sp = new StepPoints();
        sp.minSpeed = json.optDouble(sp.MIN_SPEED, sp.minSpeed);
        sp.maxSpeed = json.optDouble(sp.MAX_SPEED, sp.maxSpeed);
        sp.beginStopTime = json.optDouble(sp.BEGIN_STOP_TIME, sp.beginStopTime);
        sp.endStopTime = json.optDouble(sp.END_STOP_TIME, sp.endStopTime);
        sp.nameFilePoints = json.optString(sp.NAME_FILE_POINTS, sp.nameFilePoints);
        sp.minGPSAccuracy = (float) json.optDouble(sp.MIN_GPS_ACCURACY, sp.minGPSAccuracy);
        sp.maxGPSAccuracy = (float) json.optDouble(sp.MAX_GPS_ACCURACY, sp.maxGPSAccuracy);
        sp.minNETWORKAccuracy = (float) json.optDouble(sp.MIN_NETWORK_ACCURACY, sp.minNETWORKAccuracy);
        sp.maxNETWORKAccuracy = (float) json.optDouble(sp.MAX_NETWORK_ACCURACY, sp.maxNETWORKAccuracy);
        sp.minAltitude = json.optDouble(sp.MIN_ALTITUDE, sp.minAltitude);
        sp.maxAltitude = json.optDouble(sp.MAX_ALTITUDE, sp.maxAltitude);
        JSONArray begin = json.optJSONArray(sp.BEGIN_POINT);
        // A stored array with a missing element gives NaN for that coordinate.
        if (begin != null) sp.beginPoint = new LatLng(begin.optDouble(0), begin.optDouble(1));
        JSONArray end = json.optJSONArray(sp.END_POINT);
        if (end != null) sp.endPoint = new LatLng(end.optDouble(0), end.optDouble(1));
        sp.distanceStep = json.optDouble(sp.DISTANCE_STEP, sp.distanceStep);
        sp.timeStep = json.optLong(sp.TIME_STEP, sp.timeStep);
        return sp;
    }

    // ---------------- сохраненные маршруты ---------------- //

    private File getSavedRoutesDir() {
        return new File(ct.getExternalFilesDir(null), SAVED_ROUTES_DIR);
    }

    /**
     * Null when nothing was ever saved.
     */
    public String[] GetSavedSDRoutes() {
        return getSavedRoutesDir().list();
    }

    public void CopyRouteToSD(String name) {
        // The copy is flat: only plain files are copied, files of the same name are overwritten,
        // and extra files in the target stay.
        copyDir(getMyRouteDir(), new File(getSavedRoutesDir(), name));
    }

    public void CopyRouteToPhone(String name) {
        // The current route folder is not cleared first, so buffer files of the previous route
        // stay unless DeleteMyRouteDir runs before this.
        copyDir(new File(getSavedRoutesDir(), name), getMyRouteDir());
    }

    public void DeleteSavedRoute(String name) {
        // Only the files directly inside the folder are removed before the folder itself.
        deleteDir(new File(getSavedRoutesDir(), name));
    }

    public void DeleteMyRouteDir() {
        deleteDir(getMyRouteDir());
    }

    /**
     * The file name in the folder dir as text, "" when it cannot be read.
     */
    public String readFileSD(String dir, String name) {
        // dir may be any path, not only the saved-routes folder.
        return readFile(new File(dir, name));
    }

    public int GetSortItem() {
        return settings.getInt("SortItem", 0);
    }

    public void saveSortItem(int value) {
        settings.edit().putInt("SortItem", value).apply();
    }

    // ---------------- избранное ---------------- //

    /**
     * Kept under its name, so a point of the same name is replaced.
     */
    public void saveFavoritePoint(FavoritePoint favoritePoint) {
        // The point's own name is the key, so saving it again replaces the earlier entry.
        ct.getSharedPreferences(FAVORITES, Context.MODE_PRIVATE).edit()
                .putString(favoritePoint.getName(), favoritePoint.toJSON()).apply();
    }

    public void deleteFavoritePoint(String name) {
        ct.getSharedPreferences(FAVORITES, Context.MODE_PRIVATE).edit().remove(name).apply();
    }

    // ---------------- прочее ---------------- //

    public void Copy(Uri uri, File file) {
        try {
            InputStream in = ct.getContentResolver().openInputStream(uri);
            if (in == null) return;
            OutputStream out = new FileOutputStream(file);
            // copyStream closes both streams when it finishes.
            copyStream(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) ct.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // The match is by fully qualified class name.
            if (serviceClass.getName().equals(service.service.getClassName())) return true;
        }
        return false;
    }

    /**
     * The full-version flag as SaveIsFullVersion left it on external storage, 0 when there is
     * none.
     */
    public class AppInfo {
        /**
         * An inner class, so it needs a Files instance for its context.
         */
        private long isFulVersion = 0;

        public void getFromSD() {
            // trim drops surrounding whitespace. A missing file reads as "", fails to parse and
            // gives 0.
            String s = readFile(new File(ct.getExternalFilesDir(null), APP_INFO_FILE)).trim();
            try {
                isFulVersion = Long.parseLong(s);
            } catch (NumberFormatException e) {
                isFulVersion = 0;
            }
        }

        public long getIsFulVersion() {
            return isFulVersion;
        }
    }

    // ---------------- вспомогательные ---------------- //

    private double parsePref(String key, double def) {
        try {
            // The default is passed as text, for example "8.0", so a missing key parses back to
            // def. A value stored as another type or text that does not parse also gives def.
            return Double.parseDouble(prefs.getString(key, "" + def));
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * The default-preferences string under prefKey when it is a number from 0 to max, otherwise
     * the float saved under savedKey (10 when none).
     */
    private float prefOrSaved(String prefKey, String savedKey, float max) {
        // -1 stands for a missing or unparseable value and always fails the range test.
        double value = parsePref(prefKey, -1);
        if (value >= 0 && value <= max) return (float) value;
        return settings.getFloat(savedKey, 10);
    }

    private double getDouble(String key, double def) {
        // The default is encoded the same way, so a missing key decodes back to def exactly.
        return Double.longBitsToDouble(settings.getLong(key, Double.doubleToLongBits(def)));
    }

    private void putDouble(String key, double value) {
        settings.edit().putLong(key, Double.doubleToLongBits(value)).apply();
    }

    private void putLatLng(String key, LatLng point) {
        // The point is stored as text such as "55.75,37.61".
        if (point == null) settings.edit().remove(key).apply();
        else settings.edit().putString(key, point.latitude + "," + point.longitude).apply();
    }

    private static String readFile(File file) {
        try {
            // The whole file is read into memory and decoded as UTF-8.
            InputStream in = new FileInputStream(file);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            copyStream(in, out);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    private static void writeFile(File file, String text) {
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) dir.mkdirs();
            // The file is always truncated and rewritten, never appended to.
            OutputStream out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        // The loop stops when read returns 0 or -1. Both streams are closed in finally, so callers
        // hand over ownership of both.
        byte[] buf = new byte[8192];
        int len;
        try {
            while ((len = in.read(buf)) > 0) out.write(buf, 0, len);
        } finally {
            in.close();
            out.close();
        }
    }

    private static void copyDir(File from, File to) {
        // listFiles returns null for a missing source, and then nothing is created. Subfolders are
        // skipped.
        File[] list = from.listFiles();
        if (list == null) return;
        to.mkdirs();
        for (File file : list) {
            if (!file.isFile()) continue;
            try {
                copyStream(new FileInputStream(file), new FileOutputStream(new File(to, file.getName())));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void deleteDir(File dir) {
        // Only the first level is removed, so the final delete leaves the folder in place when it
        // still holds a subfolder.
        File[] list = dir.listFiles();
        if (list != null) {
            for (File file : list) file.delete();
        }
        dir.delete();
    }
}
