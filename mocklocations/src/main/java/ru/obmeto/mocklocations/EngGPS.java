/*
 * Builds mock location fixes from plain coordinates and hands them to Android's LocationManager
 * test providers, or to RootHelper2017 when root mode is on. The constructor registers the test
 * providers. mockGPSLocation and mockNETWORKLocation then fill Location objects, round the
 * coordinates, stamp them slightly ahead of the clock and deliver them, registering the provider
 * again before each delivery. Consecutive GPS fixes are linked through LastLocation, which
 * supplies speed and bearing for the next one. Failures are retried by recursion, with counters
 * kept on the instance, and a registered Callback hears when mock location is refused and when
 * delivery works again.
 */
package ru.obmeto.mocklocations;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import org.apache.commons.math.util.MathUtils;

import ru.obmeto.mocklocations.core2016.L;
import ru.obmeto.mocklocations.core2016.RootHelper2017;

/**
 * Class for easily fake location.
 */
public class EngGPS {
    /**
     * These match the LocationManager provider names "network" and "gps".
     */
    private static final String NETWORK_PROVIDER = "network";
    private static final String GPS_PROVIDER = "gps";
    public final String LOGTAG = "MockGPS";
    /**
     * Set by registerCallBack and called without a null check, so it must be registered before
     * mockGPSLocation can reach either callback call.
     */
    Callback callback;
    public String log = "MyLog";
    /**
     * Null until the first mockGPSLocation call completes, which is why the first fix always gets
     * speed 0 and no bearing.
     */
    public Location LastLocation;
    /**
     * The fix being built inside mockGPSLocation. It stays non-null during a SecurityException
     * retry, so the retry refills the same object.
     */
    public Location NowLocation;
    /**
     * Unlike NowLocation, one object is reused for every network fix and is never cleared.
     */
    public Location NETWORKLocation;
    /**
     * Decimal places kept by round() for coordinates and altitude.
     */
    private int roundsLocation = 8;
    private LocationManager LM;
    private Context ct;
    /**
     * Read on every call, so setExperementalMode changes the path of the next fix, while providers
     * registered by the constructor stay as they were.
     */
    private boolean experementalMode = false;
    /**
     * Copied from Files once in the constructor. A later change to the setting is not seen by this
     * instance.
     */
    private boolean enableDeveloperMode = false;
    /**
     * Nothing in this class clears it, so sendSatellitesBroadcast always sends.
     */
    private boolean enableMockSatellites = true;
    private RootHelper2017 mRootHelper;
    /**
     * Fix timestamps are set one second ahead, 1000 ms and 1e9 ns, and both lead values should
     * stay equal.
     */
    private int FORVARD_MILLSECONDS = 1000;
    private long FORVARD_NANOSECONDS = 1000000000;
    private int recursionCounter = 0;
    /**
     * Counts SecurityException retries in mockGPSLocation. A successful call does not reset it, so
     * failures in separate calls add up until the fourth one resets it.
     */
    private int errorCounter = 0;
    /**
     * Counts retries of StopAllProviders. It is likewise reset only when the retries run out.
     */
    private int errorStopProvidersCounter = 0;
    /**
     * Set when a SecurityException leads to a retry, so the next successful GPS delivery can
     * report recovery once.
     */
    private boolean hasError = false;
    private final Files myFiles;
    private final FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Mock location.
     *
     * @param ct               the ct
     * @param experementalMode the experemental mode
     */
    public EngGPS(Context ct, boolean experementalMode) {
        this.ct = ct;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(ct);
        myFiles = new Files(this.ct);
        enableDeveloperMode = myFiles.GetEnableSendDeveloperInService();
        LM = (LocationManager) ct.getSystemService(Context.LOCATION_SERVICE);
        this.experementalMode = experementalMode;
        // LM and mRootHelper must both be set before the two add calls below, which use them.
        mRootHelper = new RootHelper2017(ct);

        // Test providers are registered as soon as the object is built, except in root mode.
        addGPSProvider();
        addNetworkTestProvider();
    }

    /**
     * In root mode fixes go through RootHelper2017, so no test provider is added. Experimental
     * mode has no GPS provider.
     */
    private void addGPSProvider() {
        if (mRootHelper.isEnableRootMode()) {
            return;
        }
        if (!isExperementalMode()) {
            // Arguments by position: no network, needs satellites, no cell, no cost, supports
            // altitude, speed and bearing, high power.
            LM.addTestProvider(GPS_PROVIDER, false, true,
                    false, false, true, true,
                    true, Criteria.POWER_HIGH,
                    Criteria.ACCURACY_FINE);
            LM.setTestProviderEnabled(GPS_PROVIDER, true);
        }
    }

    /**
     * Registers "network" with the opposite profile to GPS: it needs no satellites and reports no
     * altitude, speed or bearing, at low power. It returns at once in root mode, as addGPSProvider
     * does.
     */
    private void addNetworkTestProvider() {
        if (mRootHelper.isEnableRootMode()) {
            return;
        }
        if (!isExperementalMode()) {
            LM.addTestProvider(NETWORK_PROVIDER, true,
                    false, false, false, false,
                    false, false, Criteria.POWER_LOW, Criteria.ACCURACY_COARSE);
            LM.setTestProviderEnabled(NETWORK_PROVIDER, true);
        } else {
            // In experimental mode the network provider is added but not enabled, and
            // mockGPSLocation sends its fixes through it.
            LM.addTestProvider(NETWORK_PROVIDER, false,
                    false, false, false, false,
                    false, false, Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
        }
    }

    private void isTestProviderExists() {
        LM.getProvider(GPS_PROVIDER);
    }

    /**
     * With the default 8 places, 55.123456789 becomes 55.12345679, since the dropped digit 9
     * rounds up.
     */
    private double round(double value) {
        return round(value, this.roundsLocation);
    }

    private double round(double value, int places) {

        // HALF_DOWN sends ties toward zero, for example round(1.25, 1) gives 1.2.
        return MathUtils.round(value, places, BigDecimal.ROUND_HALF_DOWN);
    }

    /**
     * The event name carries the root helper state and attempt, for example "E133_iOnMLtrue_att2".
     */
    private void sendError133stat(int attempt) {
        String error133 = "E133_iOnML" + mRootHelper.isOnMockLocation()
                + "_att" + attempt;
        L.d(error133);
        // The bundle stays empty, because all the information is in the event name.
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(error133, bundle);
    }

    /**
     * Calculate azimut 2 double.
     *
     * @param start the start
     * @param end   the end
     * @return the double
     */
    public double CalculateAzimut2(Location start, Location end) {
        // Gives the bearing from start to end in degrees, clockwise from north. A point due east
        // traces as D = 0, dh > 0 and azimut = -π/2, which normalizes to 270 and is returned as
        // 90.
        double lat1 = Math.toRadians(start.getLatitude());
        double lon1 = Math.toRadians(start.getLongitude());
        double lat2 = Math.toRadians(end.getLatitude());
        double lon2 = Math.toRadians(end.getLongitude());
        double azimut;

        double dh = lon2 - lon1;
        // dh is the eastward longitude gap wrapped to [0, 2π) and hd the westward one. The smaller
        // picks the shorter way round. For lon1 = 179° and lon2 = -179°, dh = 2° and hd = 358°.
        dh = dh - Math.floor(dh / (2.0 * Math.PI)) * (2.0 * Math.PI);
        double hd = lon1 - lon2;
        hd = hd - Math.floor(hd / (2.0 * Math.PI)) * (2.0 * Math.PI);

        // D is the difference of Mercator-projected latitudes of the two points.
        double D = Math.log(Math.tan(lat2 / 2.0 + Math.PI / 4.0)
                / Math.tan(lat1 / 2.0 + Math.PI / 4.0));

        // Due north, with equal longitudes and lat2 > lat1, gives dh = hd = 0. That takes the else
        // branch with atan(0 / D) = 0, so the method returns 360.
        if (dh < hd) {
            if (-1.0 * dh >= 0.0) {
                azimut = 1;
            } else {
                azimut = -1;
            }
            if (Math.abs(dh) >= Math.abs(D)) {
                azimut = azimut * Math.PI / 2.0 - Math.atan(D / (-1.0 * dh));
            } else if (D > 0) {
                azimut = Math.atan(-1.0 * dh / D);
            } else if (dh >= 0.0) {
                azimut = Math.atan(-1.0 * dh / D) + Math.PI;
            } else {
                azimut = Math.atan(-1.0 * dh / D) - Math.PI;
            }
        } else {
            if (dh >= 0.0) {
                azimut = 1;
            } else {
                azimut = -1;
            }
            if (Math.abs(hd) >= Math.abs(D)) {
                if (hd > 0) {
                    azimut = Math.atan(-1.0 * D / hd) + azimut * Math.PI / 2.0;
                } else {
                    azimut = 0.0;
                }
            } else if (D > 0.0) {
                azimut = Math.atan(hd / D);
            } else if (hd >= 0.0) {
                azimut = Math.atan(hd / D) + Math.PI;
            } else {
                azimut = Math.atan(hd / D) - Math.PI;
            }
        }

        // The normalized angle in degrees is subtracted from 360, so the result lies in (0, 360]
        // and an angle of 0 comes back as 360.
        return 360.0 - (azimut - (2.0 * Math.PI) * Math.floor(azimut / (2.0 * Math.PI)))
                * 180.0 / Math.PI;
    }

    /**
     * Calculate distance double.
     *
     * @param start the start
     * @param end   the end
     * @return the double
     */
    public double CalculateDistance(Location start, Location end) {
        double lat1 = start.getLatitude();
        double lat2 = end.getLatitude();
        double lon1 = start.getLongitude();
        double lon2 = end.getLongitude();
        // Haversine distance on a sphere of radius 6 372 795 m, in metres. One degree of latitude
        // gives about 111 226 m.
        int R = 6372795;
        double ConstPi = Math.PI / 180;
        double dlat1 = lat1 * ConstPi;
        double dlat2 = lat2 * ConstPi;
        double dlong1 = lon1 * ConstPi;
        double dlong2 = lon2 * ConstPi;
        double dLat = (dlat2 - dlat1) / 2;
        double dLon = (dlong2 - dlong1) / 2;
        // a is the haversine term. Equal points give a = 0 and a distance of 0.
        double a = Math.sin(dLat) * Math.sin(dLat) + Math.cos(dlat1) * Math.cos(dlat2)
                * Math.sin(dLon) * Math.sin(dLon);
        double c = 2 * Math.asin(Math.sqrt(a));
        return R * c;
    }

    /**
     * Считает скорость на участке Start-end
     */
    public double CalculateSpeed(Location Start, Location end) {
        double distance = 0.0;
        distance = CalculateDistance(Start, end);
        // Time is rounded to tenths of a second and divided back to seconds. For example, 1000 m
        // in 2549 ms gives 25, so 2.5 s and 400 m/s. Equal timestamps give Infinity, or NaN when
        // the distance is also 0.
        long time = Math.round(((end.getTime() - Start.getTime()) / 100.0));
        new Geo().Dlin(Start.getLatitude(), Start.getLongitude(), end.getLatitude(),
                end.getLongitude());
        // The result is in metres per second, since the distance is in metres and the time divisor
        // is in seconds.
        return distance / (time / 10.0);
    }

    /**
     * Останавливает все провайдеры
     */
    public void StopAllProviders() {
        // Retries up to three more times, 100 ms apart, through recursion. After that the counter
        // is reset and the error dropped. GPS is not removed in experimental mode because it was
        // never added.
        if (mRootHelper.isEnableRootMode()) {
            return;
        }
        // If either removal throws, the recursive call tries both removals again from the start,
        // including a GPS provider that was already removed.
        try {
            if (!isExperementalMode()) {
                LM.removeTestProvider(GPS_PROVIDER);
            }
            LM.removeTestProvider(NETWORK_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
            L.d("Ошибка удаления провайдеров №" + errorStopProvidersCounter);
            if (errorStopProvidersCounter < 3) {
                try {
                    TimeUnit.MILLISECONDS.sleep(100);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                ++errorStopProvidersCounter;
                StopAllProviders();
            } else {
                errorStopProvidersCounter = 0;
            }
        }
    }

    /**
     * Gets rounds location.
     *
     * @return the rounds location
     */
    public int getRoundsLocation() {
        return this.roundsLocation;
    }

    public boolean isExperementalMode() {
        return this.experementalMode;
    }

    /**
     * Mock location.
     *
     * @param latitude  the latitude
     * @param longitude the longitude
     * @param altitude  the altitude
     * @param accurancy the accurancy
     * @param speed     the speed
     */
    public void mockGPSLocation(double latitude, double longitude, double altitude, float accurancy,
                                float speed) {

        // NowLocation is null after each completed call, so each fix is a new object and
        // LastLocation keeps its own.
        if (NowLocation == null) {
            NowLocation = new Location(GPS_PROVIDER);
        }

        NowLocation.setLatitude(round(latitude));
        NowLocation.setLongitude(round(longitude));
        NowLocation.setAltitude(round(altitude));
        NowLocation.setAccuracy(accurancy);
        NowLocation.setTime(System.currentTimeMillis() + FORVARD_MILLSECONDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            NowLocation.setElapsedRealtimeNanos(
                    SystemClock.elapsedRealtimeNanos() + FORVARD_NANOSECONDS);
        }
        if (LastLocation == null) {
            NowLocation.setSpeed(0f);
        } else {
            // Input speed is km/h and Location wants m/s, so 36 km/h becomes 10 m/s.
            NowLocation.setSpeed((float) (speed / 3.6));

            // Bearing is set only when latitude and longitude both changed. Movement along a
            // meridian or parallel leaves the new fix without a bearing.
            if (((NowLocation.getLatitude() != LastLocation.getLatitude()) &
                    (NowLocation.getLongitude() != LastLocation.getLongitude()))
                    ) {
                Geo geor = new Geo();
                double azimut = geor.Azimut(LastLocation.getLatitude(), LastLocation.getLongitude(),
                        NowLocation.getLatitude(), NowLocation.getLongitude());
                NowLocation.setBearing((float) azimut);
            }
        }

        // Root mode gets the whole fix with no NaN check, and none of the test-provider retries
        // below apply to it.
        if (mRootHelper.isEnableRootMode()) {
            mRootHelper.reportLocation(NowLocation);
        } else {
            try {
                if (!isExperementalMode()) {
                    // The provider is registered again before the status and location of every
                    // fix.
                    addGPSProvider();
                    LM.setTestProviderStatus(GPS_PROVIDER, LocationProvider.AVAILABLE, null,
                            System.currentTimeMillis() + FORVARD_MILLSECONDS);
                    // With a NaN coordinate the status is still refreshed but no location is sent.
                    if (!Double.isNaN(latitude) && !Double.isNaN(longitude)) {
                        //Передаем значение координат по GPS
                        LM.setTestProviderLocation(GPS_PROVIDER, NowLocation);
                        // Only this branch clears hasError, so in experimental mode
                        // onErrorDisappeared never fires.
                        if (hasError) {
                            callback.onErrorDisappeared();
                            hasError = false;
                        }
                    }
                } else {
                    // In experimental mode the fix is labelled gps but delivered through the
                    // network test provider.
                    NowLocation.setProvider(GPS_PROVIDER);
                    if (!Double.isNaN(latitude) && !Double.isNaN(longitude)) {
                        LM.setTestProviderLocation(NETWORK_PROVIDER, NowLocation);
                    }
                }

            } catch (SecurityException e) {
                L.d("" + e);
                L.d("Ошибка не включена эмуляция расположения " + this.errorCounter);
                sendError133stat(this.errorCounter);
                // The call is retried up to three times. On the fourth failure the counter resets
                // and the callback fires unless the root helper reports mock location on. A
                // callback must be registered first.
                if (this.errorCounter < 3) {
                    this.hasError = true;
                    ++this.errorCounter;
                    // The retry refills NowLocation and recomputes speed and bearing against the
                    // same LastLocation. Up to four attempts therefore carry the same fix, apart
                    // from fresh timestamps.
                    this.mockGPSLocation(latitude, longitude, altitude, accurancy, speed);
                    // The retry has broadcast and remembered the fix itself.
                    return;
                } else {
                    this.errorCounter = 0;
                    if (!mRootHelper.isOnMockLocation()) {
                        this.callback.onErrorDisabledMockLocation();
                    }
                }
                e.printStackTrace();
            }
        }
        // This is reached after a delivery, after NaN input, or after the last failed attempt. The
        // developer broadcast and the LastLocation update happen even when no provider got the
        // fix.
        sendDevelopersBroadcast(NowLocation);

        // LastLocation feeds speed and bearing of the next fix.
        LastLocation = NowLocation;
        NowLocation = null;
    }

    /**
     * Mock network location.
     *
     * @param latitude  the latitude
     * @param longitude the longitude
     * @param accurancy the accurancy
     */
    public void mockNETWORKLocation(double latitude, double longitude, float accurancy) {
        // In experimental mode network fixes are not sent at all.
        if (isExperementalMode()) {
            return;
        }
        try {

            if (NETWORKLocation == null) {
                NETWORKLocation = new Location(NETWORK_PROVIDER);
            }

            // Network fixes carry no altitude, speed or bearing. NaN input still overwrites the
            // stored coordinates even though nothing is delivered.
            NETWORKLocation.setLatitude(round(latitude));
            NETWORKLocation.setLongitude(round(longitude));
            NETWORKLocation.setAccuracy(accurancy);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                NETWORKLocation.setElapsedRealtimeNanos(
                        SystemClock.elapsedRealtimeNanos() + FORVARD_NANOSECONDS);
            }
            //Время с опережением на FORVARD_MILLSECONDS
            NETWORKLocation.setTime(System.currentTimeMillis() + FORVARD_MILLSECONDS);

            if (!Double.isNaN(latitude) && !Double.isNaN(longitude)) {
                if (mRootHelper.isEnableRootMode()) {
                    mRootHelper.reportLocation(NETWORKLocation);
                } else {
                    // As with GPS, the provider is registered again before each fix.
                    addNetworkTestProvider();
                    LM.setTestProviderStatus(NETWORK_PROVIDER, LocationProvider.AVAILABLE, null,
                            System.currentTimeMillis() + FORVARD_MILLSECONDS);
                    LM.setTestProviderLocation(NETWORK_PROVIDER, NETWORKLocation);
                }
            }
        } catch (Exception e) {
            // Any exception is retried up to four more times. recursionCounter is reset only when
            // retries run out.
            if (recursionCounter < 4) {
                ++recursionCounter;
                mockNETWORKLocation(latitude, longitude, accurancy);
            } else {
                recursionCounter = 0;
            }
            e.printStackTrace();
        }
    }

    /**
     * Register on Error Callback.
     *
     * @param callback the callback
     */
    public void registerCallBack(Callback callback) {
        // Keeps one listener. A second call replaces the first.
        this.callback = callback;
    }

    /**
     * Sends broadcast for developers. Action
     * ru.obmeto.mocklocations.action.GET_GPS_LOCATION_BROADCAST
     *
     * @param value value which will be added to an intent as extra "location"
     */
    public void sendDevelopersBroadcast(Location value) {
        // Sent only when the developer broadcast is enabled in Files settings.
        if (!enableDeveloperMode) {
            return;
        }

        // The intent names no package, so any receiver registered for this action gets the
        // Location extra.
        Intent intent = new Intent();
        intent.setAction("ru.obmeto.mocklocations.action.GET_GPS_LOCATION_BROADCAST");
        intent.putExtra("location", value);
        ct.sendBroadcast(intent);
    }

    /**
     * Отправить бродкаст с количеством спутников
     *
     * @param location not available now
     */
    public void sendSatellitesBroadcast(Location location) {
        if (!enableMockSatellites) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction("ru.obmeto.mocklocations.action.SATELLITES_BROADCAST");
        // The satellite count is always 8, whatever location is passed.
        intent.putExtra("status", 8);
        ct.sendBroadcast(intent);
    }

    /**
     * Sets experemental mode.
     *
     * @param experementalMode the experemental mode
     */
    public void setExperementalMode(boolean experementalMode) {
        // Only the flag changes here. No provider is added or removed until the next mock call
        // registers again.
        this.experementalMode = experementalMode;
    }

    /**
     * Sets rounds location.
     *
     * @param value the value
     */
    public void setRoundsLocation(float value) {
        // The float is rounded to the nearest int, so 7.5f gives 8 places.
        this.roundsLocation = Math.round(value);
    }

    /**
     * Sets rounds location.
     *
     * @param value the value
     */
    public void setRoundsLocation(int value) {
        // The value is not range-checked and goes straight into round() as the BigDecimal scale.
        this.roundsLocation = value;
    }

    /**
     * onErrorDisabledMockLocation fires after the SecurityException retries run out.
     * onErrorDisappeared fires on the first GPS fix sent after an error.
     */
    public interface Callback {

        /**
         * On error disabled mock location.
         */
        void onErrorDisabledMockLocation();

        /**
         * On error disappeared.
         */
        void onErrorDisappeared();
    }
}
