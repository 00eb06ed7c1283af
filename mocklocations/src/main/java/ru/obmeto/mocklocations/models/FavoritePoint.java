package ru.obmeto.mocklocations.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * A named map point with a stored long time. It travels as a Parcel and is saved as JSON.
 */
public class FavoritePoint implements Parcelable {
    private String name;
    private LatLng latLng;

    private long currentTime;

    public FavoritePoint(String name, LatLng latLng, long currentTime) {
        this.name = name;
        this.latLng = latLng;
        this.currentTime = currentTime;
    }


    //  The constructor will receive the parcel
    public FavoritePoint(Parcel parcel) {
        this.name = parcel.readString();
        this.latLng = parcel.readParcelable(LatLng.class.getClassLoader());
        this.currentTime = parcel.readLong();
    }

    /**
     * The name comes from the key, not from the JSON, so any name inside the JSON is ignored. Gson
     * returns null for empty JSON, which makes saved null and this throws NullPointerException.
     */
    public FavoritePoint(String key, String json) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        FavoritePoint saved = gson.fromJson(json, FavoritePoint.class);
        this.name = key;
        this.latLng = saved.getLatLng();
        this.currentTime = saved.getCurrentTime();
    }

    // Factory class that is going to generate values.
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        /**
         * It is going to create the object inserting a Parcel that contains the
         * data that we have saved before.
         */
        @Override
        public FavoritePoint createFromParcel(Parcel parcel) {
            return new FavoritePoint(parcel);
        }

        @Override
        public FavoritePoint[] newArray(int size) {
            return new FavoritePoint[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getName() {
        return name;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * All fields are serialized, including the name. The key-based constructor replaces that name
     * on the way back.
     */
    public String toJSON() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        return gson.toJson(this);

    }

    @Override
    public String toString() {
        return "FavoritePoint{" +
                "name='" + name + '\'' +
                ", latLng=" + latLng +
                '}';
    }

    /**
     * The write order (name, latLng, time) must match the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeParcelable(this.latLng, flags);
        dest.writeLong(this.getCurrentTime());
    }
}
