/*
 * Stores a position as two percentages, width and height, both defaulting to zero. It passes
 * between Android components as a Parcelable through CREATOR and the protected Parcel constructor.
 */
package ru.obmeto.mocklocations.models;

import android.os.Parcel;
import android.os.Parcelable;

public class JoysticPosition implements Parcelable {

    private double widthPercent = 0;
    private double heightPercent = 0;

    public JoysticPosition() {
    }

    public JoysticPosition(double widthPercent, double heightPercent) {
        this.widthPercent = widthPercent;
        this.heightPercent = heightPercent;
    }

    public double getHeightPercent() {
        return heightPercent;
    }

    public double getWidthPercent() {
        return widthPercent;
    }

    public void setHeightPercent(double heightPercent) {
        this.heightPercent = heightPercent;
    }

    public void setWidthPercent(double widthPercent) {
        this.widthPercent = widthPercent;
    }

    @Override
    public String toString() {
        return "JoysticPosition [widthPercent=" + widthPercent + ", heightPercent=" + heightPercent + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Width is written before height, and the Parcel constructor reads them in that order.
        // Swapping either side alone would exchange the two values on arrival.
        dest.writeDouble(this.widthPercent);
        dest.writeDouble(this.heightPercent);

    }


    protected JoysticPosition(Parcel in) {
        this.widthPercent = in.readDouble();
        this.heightPercent = in.readDouble();
    }

    public static final Parcelable.Creator<JoysticPosition> CREATOR = new Parcelable.Creator<JoysticPosition>() {
        @Override
        public JoysticPosition createFromParcel(Parcel source) {
            // Rebuilds the object from the parcel's two doubles through the protected constructor.
            return new JoysticPosition(source);
        }

        @Override
        public JoysticPosition[] newArray(int size) {
            return new JoysticPosition[size];
        }
    };
}
