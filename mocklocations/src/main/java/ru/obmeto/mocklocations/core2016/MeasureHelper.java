/*
 * Turns distances and speeds into kilometres or miles, following the "DistanceMeasure" preference,
 * which defaults to "km". Each method reads the preference again, so a change made with
 * setKilometersMode or setMilesMode takes effect on the next call. Construction logs which unit is
 * active.
 */
package ru.obmeto.mocklocations.core2016;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import ru.obmeto.mocklocations.R;

public class MeasureHelper {

    private static final String KM = "km";
    private static final String MI = "mi";
    private static final String MEASURE_MILES = "measure_miles";
    private static final String MEASURE_KILOMETERS = "measure_kilometers";

    private FirebaseAnalytics mFirebaseAnalytics;
    Context ct;
    PrefHelper mPrefHelper;

    public MeasureHelper(Context ct) {
        this.ct = ct;
        mPrefHelper = new PrefHelper(ct);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.ct);
        if (isKilometers()){
            mFirebaseAnalytics.logEvent(MEASURE_KILOMETERS,new Bundle());
        }else {
            mFirebaseAnalytics.logEvent(MEASURE_MILES,new Bundle());
        }
    }

    public String getDistanceMeasure() {
        String km = ct.getResources().getString(R.string.km);
        String mi = ct.getResources().getString(R.string.mi);
        return isKilometers() ? km : mi;
    }

    public Double getDistanceValue(Double in) {
        // In miles mode, values are multiplied by 0.6214 miles per kilometre. For example, 10
        // becomes 6.214.
        return isKilometers() ? in : in * 0.6214;
    }

    public int getInMeters(int res){
        // Converts through the Double overload and rounds. In miles mode, 1000 becomes 1000 /
        // 0.6214 ≈ 1609.27, which rounds to 1609.
        return (int)Math.round(getInMeters((double)res));
    }

    public Double getInMeters(Double res){
        // This is the inverse of getDistanceValue; kilometre mode returns the value unchanged.
        return isKilometers() ? res : res/ 0.6214;
    }



    public String getSpeedMeasure() {
        String km = ct.getResources().getString(R.string.km_ch);
        String mi = ct.getResources().getString(R.string.mph);
        return isKilometers() ? km : mi;
    }

    public Double getSpeedValue(Double in) {
        return isKilometers() ? in : in * 0.6214;
    }

    public Boolean isKilometers() {
        // Any stored value other than "km" counts as miles.
        return KM.equals(mPrefHelper.getString("DistanceMeasure", KM, true));
    }

    public void setKilometersMode() {
        mPrefHelper.putString("DistanceMeasure", KM, true);
    }

    public void setMilesMode() {
        mPrefHelper.putString("DistanceMeasure", MI, true);
    }

}
