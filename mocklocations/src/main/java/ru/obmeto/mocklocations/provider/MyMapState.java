/*
 * Holds a map's camera position plus its marker and polyline options so they can be passed between
 * components as a Parcelable.
 */
package ru.obmeto.mocklocations.provider;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MyMapState implements Parcelable {
    public MyCameraPosition cameraPosition = new MyCameraPosition();
    public ArrayList<MyMarkerOptions> markersArray = new ArrayList<>();
    public ArrayList<MyPolylineOptions> polylinesArray = new ArrayList<>();

    public MyMapState() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Only the two lists go into the parcel, markers first, and the constructor reads them
        // back in the same order. A recreated state therefore keeps the default MyCameraPosition
        // from the field initializer.
        dest.writeTypedList(this.markersArray);
        dest.writeTypedList(this.polylinesArray);
    }

    protected MyMapState(Parcel in) {
        this.markersArray = in.createTypedArrayList(MyMarkerOptions.CREATOR);
        this.polylinesArray = in.createTypedArrayList(MyPolylineOptions.CREATOR);
    }

    public static final Creator<MyMapState> CREATOR = new Creator<MyMapState>() {
        @Override
        public MyMapState createFromParcel(Parcel source) {
            return new MyMapState(source);
        }

        @Override
        public MyMapState[] newArray(int size) {
            return new MyMapState[size];
        }
    };
}
