/*
 * Pushes fake positions to GPS and network providers through EngGPS, and paces movement by
 * sleeping on the calling thread. A position can come from an azimuth and speed, from a GPX point,
 * or be given directly. All three go through setLocation, which wraps the EngGPS calls between
 * allowml.setOnMockLocation and restoreMockLocation and then updates the measured speed and
 * travelled distance. EngGPS error callbacks are relayed to the single registered Callback.
 */
package ru.obmeto.mocklocations;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;

import io.ticofab.androidgpxparser.parser.domain.Point;

import java.util.concurrent.TimeUnit;

import ru.obmeto.mocklocations.core2016.Spoofer;

public class LocationSpoofer implements EngGPS.Callback{
    Context ct;
    private LatLng location = null;
    private Geo mGeo;
    private double altitude = 125d;
    private double gpsAccuracy = 5d;
    private double networkAccuracy = 50d;
    private double speedInMS=0d;
    private double updateTimeInS =0.5d;
    private EngGPS myEngGPS;
    private Location nowLocation;
    private double realSpeed;
    private Location lastLocation;
    private Location SpoofLoc;
    private GoogleApiClient mGoogleApiClient;
    private double passDistanceInM=0;
    private AllowMockLocHelper allowml;
    private Files mFiles;

    private Spoofer Spoofer;

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setGpsAccuracy(double gpsAccuracy) {
        this.gpsAccuracy = gpsAccuracy;
    }

    public void setNetworkAccuracy(double networkAccuracy) {
        this.networkAccuracy = networkAccuracy;
    }

    public void setPassDistanceInM(double passDistanceInM) {
        this.passDistanceInM = passDistanceInM;
    }


    public double getAltitude() {
        return altitude;
    }

    public double getGpsAccuracy() {
        return gpsAccuracy;
    }

    public double getNetworkAccuracy() {
        return networkAccuracy;
    }
    public double getPassDistanceInM() {
        return passDistanceInM;
    }




    /**
     * EngGPS is built with the experimental flag Files reports for the service. The rounding
     * setting from Files is applied after it is built.
     */
    public LocationSpoofer(Context ct) {
        this.ct = ct;
        mGeo=new Geo();
        mFiles=new Files(this.ct);
        allowml = new AllowMockLocHelper(ct);
        allowml.setOnMockLocation();
        myEngGPS = getEngGPS();
        allowml.restoreMockLocation();
        myEngGPS.setRoundsLocation(mFiles.GetRoundsLocationService());

    }

    /**
     * Speed is the distance from the previous pushed point divided by updateTimeInS, not by the
     * real elapsed time: 5 m between points at 0.5 s gives 10 m/s. The first call has no previous
     * point and yields 0. Each distance is also added to passDistanceInM.
     */
    private double calculateRealSpeedInMS(LatLng latLng){
        double speed=0;
        nowLocation = new Location("test");
        nowLocation.setLatitude(latLng.latitude);
        nowLocation.setLongitude(latLng.longitude);
        if (lastLocation!=null) {
             double distance= nowLocation.distanceTo(lastLocation);
             speed=distance/updateTimeInS;
             passDistanceInM+=distance;
        }
        lastLocation=nowLocation;
        realSpeed=speed;
        return speed;
    }


    private EngGPS getEngGPS() {
        EngGPS engGPS;
        boolean isActive = mFiles.GetIsExperementalModeInService();
        allowml.setOnMockLocation();
        engGPS = new EngGPS(ct,isActive);
        engGPS.registerCallBack(this);
        allowml.restoreMockLocation();
        return engGPS;
    }

    private void setLocation(LatLng value, boolean isNeedRealSpeed) {
        location = value;
        float speedMS;
        allowml.setOnMockLocation();
        //разделить на 1000 и умножить на 3600
        if (isNeedRealSpeed) {
            // The value named speedMS is the m/s figure times 3.6, so 10 m/s is passed as 36. The
            // GPX path uses the measured realSpeed; the other paths use speedInMS.
            speedMS = (float) ((realSpeed) * 3.6);
        }else {
            speedMS = (float) ((speedInMS) * 3.6);
        }
        myEngGPS.mockGPSLocation(location.latitude, location.longitude, altitude, (float) gpsAccuracy, speedMS);

        myEngGPS.mockNETWORKLocation(location.latitude, location.longitude, (float) networkAccuracy);
        allowml.restoreMockLocation();
        // Runs after the mock calls, so the realSpeed used above is the one measured on the
        // previous call.
        calculateRealSpeedInMS(location);
    }

    //**********************************
	/* *Задает новое местоположение с текущей скоростью
	 * параметр	azimuth	- направление движения
	 * */
    public void moveTo(double azimuth, double speedInMS) {

        this.speedInMS = speedInMS;
        // The step is speed times the update interval, then divided by 1000 before Geo uses it: 10
        // m/s over 0.5 s gives 5, which is passed as 0.005.
        double metersForUpdate = updateTimeInS *this.speedInMS;
        metersForUpdate=metersForUpdate/1000;

        // Starts from the last pushed position, so setFirsLocation or another move has to run
        // first. Until then location is null.
        LatLng newLocationMock = mGeo.GetLocationFromAzimut(location, azimuth, metersForUpdate);

        setLocation(newLocationMock, false);// set new location to mock
        this.sleep( updateTimeInS);
    }

    public void moveTo(Point point)  {
        LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
        // GPX points without an elevation set the altitude to 0 rather than keeping the previous
        // value.
        if (point.getElevation()!=null){
            altitude =point.getElevation();
        }else {
            altitude =0;
        }
        setLocation(latLng, true);

        this.sleep(updateTimeInS);
    }

    /**
     * Blocks the calling thread for the given seconds converted to milliseconds. An interrupt only
     * ends the wait early and prints the stack trace.
     */
    private void sleep(double timeInS){
        try {
            TimeUnit.MILLISECONDS.sleep((long) (timeInS*1000));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }



    public void setFirsLocation(LatLng value){
        setLocation(value, false);
    }

    /**
     * Receives the EngGPS reports that mock locations were disabled and that this error has gone
     * away.
     */
    public interface Callback {
        void onErrorDisabledMockLocation();

        void onDisapearErrorDisabledMockLocation();

    }

    public void stopProviders(){
        allowml.setOnMockLocation();
        myEngGPS.StopAllProviders();
        allowml.restoreMockLocation();
    }

    public double getUpdateTimeInS() {
        return updateTimeInS;
    }

    public double getSpeedInMS() {
        return speedInMS;
    }

    public double getRealSpeed() {
        return realSpeed;
    }


    Callback callback;

    public void registerCallback(LocationSpoofer.Callback callback) {
        this.callback = callback;
    }



    /**
     * registerCallback must have been called before EngGPS reports anything, because callback is
     * used directly.
     */
    @Override
    public void onErrorDisabledMockLocation() {
    callback.onErrorDisabledMockLocation();
    }

    @Override
    public void onErrorDisappeared() {
        callback.onDisapearErrorDisabledMockLocation();
    }


    /**
     * The interval both paces sleep and divides the distance in the speed calculation, so changing
     * it alone changes the reported speeds.
     */
    public void setUpdateTimeInS(double updateTimeInS) {
        this.updateTimeInS = updateTimeInS;
    }

    public void setSpeedInMS(double speedInMS) {
        this.speedInMS = speedInMS;
    }
}
