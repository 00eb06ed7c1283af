/*
 * Collects polyline points and a line width, 5 by default, as a chainable builder that can be
 * passed as a Parcelable.
 */
package ru.obmeto.mocklocations.provider;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class MyPolylineOptions implements Parcelable {
    ArrayList<LatLng> points;
    float width=5;

    public MyPolylineOptions() {
        points=new ArrayList<>();
    }

    /**
     * Appends the given points in argument order after any already present. With no arguments the
     * list is unchanged.
     */
    public MyPolylineOptions add(LatLng... latLngs){
        for(LatLng latLng: latLngs){
            this.points.add(latLng);
            }

        return  this;
    }
    public MyPolylineOptions addAll(ArrayList<LatLng> points){
        this.points.addAll(points);
        return  this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The int width is widened into the float field.
     */
    public MyPolylineOptions width(int width){
        this.width=width;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Points go first as a typed list, then the width. The Parcel constructor reads them back
        // with LatLng.CREATOR in the same order.
        dest.writeTypedList(this.points);
        dest.writeFloat(this.width);
    }

    protected MyPolylineOptions(Parcel in) {
        this.points = in.createTypedArrayList(LatLng.CREATOR);
        this.width = in.readFloat();
    }

    public static final Creator<MyPolylineOptions> CREATOR = new Creator<MyPolylineOptions>() {
        @Override
        public MyPolylineOptions createFromParcel(Parcel source) {
            return new MyPolylineOptions(source);
        }

        @Override
        public MyPolylineOptions[] newArray(int size) {
            return new MyPolylineOptions[size];
        }
    };
}
