/*
 * Holds a direction value and a speed fraction and passes both between Android components as a
 * Parcelable. calcPercentSpeed reports very small speeds as zero.
 */
package ru.obmeto.mocklocations.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Control implements Parcelable {
    private double azimuth = 0;
    private double percentSpeed = 0;

    public Control() {
    }

    public Control(double azimuth, double percentSpeed) {
        this.azimuth = azimuth;
        this.percentSpeed = percentSpeed;
    }

    /**
     * Any speed below 0.1, negative values included, comes back as 0, so 0.05 yields 0 while 0.1
     * and 0.4 come back unchanged. The stored field keeps whatever was set.
     */
    public double calcPercentSpeed() {
        if (percentSpeed < 0.1)
            return 0;
        else
            return percentSpeed;


    }

    @Override
    public int describeContents() {
        return 0;
    }

    public double getAzimuth() {
        return azimuth;
    }

    public double getPercentSpeed() {
        return percentSpeed;
    }

    public void setAzimuth(double azimuth) {
        this.azimuth = azimuth;
    }

    public void setPercentSpeed(double percentSpeed) {
        this.percentSpeed = percentSpeed;
    }

    @Override
    public String toString() {
        return "Control [azimuth=" + azimuth + ", percentSpeed=" + percentSpeed + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these two doubles back in this same order. If either side's
        // order changes alone, azimuth and speed would swap on arrival.
        dest.writeDouble(this.azimuth);
        dest.writeDouble(this.percentSpeed);

    }


    protected Control(Parcel in) {
        this.azimuth = in.readDouble();
        this.percentSpeed = in.readDouble();
    }

    public static final Parcelable.Creator<Control> CREATOR = new Parcelable.Creator<Control>() {
        @Override
        public Control createFromParcel(Parcel source) {
            return new Control(source);
        }

        @Override
        public Control[] newArray(int size) {
            return new Control[size];
        }
    };
}
