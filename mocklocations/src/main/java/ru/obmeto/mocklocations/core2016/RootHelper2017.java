/*
 * Probes which location-injection rights the app has on this device. At construction it tries to
 * push a fixed location straight into the hidden system ILocationManager, reached by reflection; a
 * SecurityException or NoSuchMethodError counts as failure. It also reads whether the
 * mock-location app op or setting is on and saves the system-app result through Files.
 * isEnableRootMode combines these results with the full or trial flag. isEnableAllFunction only
 * returns the value cached by the last isEnableRootMode call, so it is false until that method
 * runs.
 */
package ru.obmeto.mocklocations.core2016;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.ILocationManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import ru.obmeto.mocklocations.Files;

public class RootHelper2017 {
    private final Context ct;
    private LocationManager locationManager;
    private Method makeCompile;
    private ILocationManager iLocationManager;
    private Field mService;
    private boolean isSuccess = true;
    private final boolean isSystemApp;
    private boolean enableMockLocation;
    private Files mFiles;
    private final boolean isFullVersion;
    private boolean enableAllFunction;

    public RootHelper2017(Context ct) {
        this.ct = ct;
        isSystemApp = isSystemApp();
        enableMockLocation = isOnMockLocation();
        mFiles = new Files(ct);
        mFiles.SaveIsSystemApp(isSystemApp);
        // Full means the stored value equals 1 or the trial flag is set; this is read once, at
        // construction.
        isFullVersion = mFiles.GetIsFullVersion() == 1 || mFiles.GetIsTrialVersion();

    }

    private ILocationManager getILocationManager() {
            // The field handle doubles as the cache flag: once the field is found, later calls
            // return whatever was read then, with no retry.
            if (mService != null) {
                return iLocationManager;
            }
            try {
                // Reads the private mService field from the runtime class of the system
                // LocationManager, which holds the binder interface to the location service.
                mService = Class.forName(getLocationManager().getClass().getName()).getDeclaredField("mService"); //$NON-NLS-1$
                mService.setAccessible(true);
                iLocationManager = (ILocationManager) mService.get(getLocationManager()); //$NON-NLS-1$
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
           return iLocationManager;
    }

    /**
     * Builds the probe location sent by isSystemApp: latitude 15, longitude 21, accuracy 1000 m,
     * altitude 100, bearing 0, provider "test", timestamped now. Elapsed realtime is set only on
     * API 17 and above, where the setter exists.
     */
    private Location getLocation() {
        Location testLocation = new Location("test");

        if (Build.VERSION.SDK_INT >= 17) {
            testLocation.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        }

        testLocation.setLatitude(15);
        testLocation.setLongitude(21);
        testLocation.setAccuracy(1000);
        testLocation.setAltitude(100);
        testLocation.setBearing(0);
        testLocation.setTime(System.currentTimeMillis());
        testLocation.setProvider("test");

        return testLocation;
    }

    private LocationManager getLocationManager() {
        if (locationManager == null) {
            locationManager = (LocationManager) ct.getSystemService(Context.LOCATION_SERVICE);
        }
        return locationManager;
    }

    /**
     * Looks up the public Location.makeComplete once and caches it. If the method is absent, the
     * field stays null and the lookup runs again on each call.
     */
    private Method getMakeCompile() {
        if (makeCompile != null) {
            return makeCompile;
        }
        try {
            makeCompile = Location.class.getMethod("makeComplete"); //$NON-NLS-1$
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return makeCompile;
    }

    /**
     * Acts only on API 29 and above. It reads the app's own uid, which stays 0 if the package
     * lookup fails, then calls every method whose name starts with setMode on the app-ops service
     * object, using that uid, the package and MODE_ALLOWED. The catch sits outside the loop, so
     * the first InvocationTargetException ends the loop and logs the cause with its stack.
     */
    private void testOpsManager() {
        if (Build.VERSION.SDK_INT >= 29) {

            ct.getPackageManager();
            int uid = 0;
            try {
                uid = ct.getPackageManager().getApplicationInfo(ct.getPackageName(),
                        0).uid;
                L.d("My UID = " + uid);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            try {
                AppOpsManager opsManager = (AppOpsManager) ct.getSystemService(Context.APP_OPS_SERVICE);
                Field mServiceField = opsManager.getClass().getDeclaredField("mService");
                mServiceField.setAccessible(true);

                Object mService = mServiceField.get(opsManager);
                Method[] methods = mService.getClass().getMethods();
                for (Method method : methods) {
                    String method_name = method.getName();
                    if (method_name.startsWith("setMode")) {
                        // 58 is the mock location app op
                        method.invoke(mService, 58, uid, ct.getPackageName(), AppOpsManager.MODE_ALLOWED);
                        L.d("без ошибки");
                    }
                }
            } catch (InvocationTargetException e) {
//Accessing the cause/target exception
                Throwable cause = e.getTargetException();
                L.d("С ошибкой "+cause.toString());
                for (StackTraceElement elem : cause.getStackTrace()) {
                    L.d(elem.toString());
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }



        }
    }

    public boolean isEnableAllFunction() {
        return enableAllFunction;
    }

    public boolean isEnableMockLocation() {
        return enableMockLocation;
    }

    /**
     * Example: full version true, system app true and mock location off gives true; if mock
     * location is on, the result is false whatever the other flags are. The result is also stored
     * for isEnableAllFunction.
     */
    public boolean isEnableRootMode() {
        enableAllFunction = isFullVersion && isSystemApp && !enableMockLocation;
        return enableAllFunction;
    }

    public boolean isOnMockLocation() {
        boolean enable;
        try {
            // On API 23 and above this checks the mock-location app op for the app's own uid.
            // Earlier versions read the secure setting mock_location, where any value other than
            // "0" counts as on. Any exception, including a missing setting, falls through to
            // false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AppOpsManager opsManager = (AppOpsManager) ct.getSystemService(Context.APP_OPS_SERVICE);
                int check = opsManager.checkOp(AppOpsManager.OPSTR_MOCK_LOCATION, android.os.Process.myUid(), ct.getPackageName());
                enable = (check == AppOpsManager.MODE_ALLOWED);
            } else {
                enable = !Settings.Secure.getString(ct.getContentResolver(), "mock_location").equals("0");
            }
            return enable;
        } catch (Exception ex) { /*never mind*/ }
        return false;
    }

    /**
     * Stops at the first success, with at most five attempts: the attempt made with i = 4 passes
     * the i > 3 check and breaks.
     */
    public boolean isSystemApp() {
        Location location = getLocation();
        boolean isGood = false;
        int i = 0;
        while (!isGood) {
            isGood = reportLocation(location);
            if (i > 3) {
                break;
            }
            i++;
        }
        return isGood;
    }

    /**
     * Sends the location as non-passive. A RemoteException, a SecurityException or a
     * NoSuchMethodError all yield false.
     */
    public boolean reportLocation(Location location) {
        boolean isGood = false;
        try {
            getILocationManager().reportLocation(location, false);
            isGood = true;
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SecurityException securityException) {
            isGood = false;
        } catch (NoSuchMethodError error) {
            isGood = false;
            L.d("Ошибка NoSuchMethodError");
        }

        return isGood;

    }
}
