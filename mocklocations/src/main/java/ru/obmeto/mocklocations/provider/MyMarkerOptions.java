/*
 * Describes a map marker without depending on a map library: position, draggable flag, alpha, icon
 * color code and title. Setters return this so options chain like a builder. The Parcelable code
 * carries all five values and uses marker bytes for the nullable Boolean and Float.
 */
package ru.obmeto.mocklocations.provider;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public class MyMarkerOptions implements Parcelable {
    /**
     * Icon color codes held in _iconColor. The default constructor picks COLOR_BLUE.
     */
    public final static int COLOR_BLUE=0;
    public final static int COLOR_RED=1;
    public final static int COLOR_YELLOW=2;
    public final static int COLOR_GREEN=3;

    LatLng _position;
    Boolean _draggable;
    Float _alpha;
    int _iconColor;
    String _title;

    /**
     * Defaults are position 0,0, not draggable, alpha 1 (fully opaque), blue icon and an empty
     * title.
     */
    public MyMarkerOptions() {
        _position=new LatLng(0,0);
        _draggable=false;
        _alpha=1f;
        _iconColor =COLOR_BLUE;
        _title="";
    }

    public MyMarkerOptions alpha(Float alpha){
        this._alpha=alpha;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public MyMarkerOptions draggable(Boolean draggable){
        this._draggable=draggable;
        return this;
    }

    public Float getAlpha() {
        return _alpha;
    }

    public int getIconColor() {
        return _iconColor;
    }

    public LatLng getPosition() {
        return _position;
    }

    public String getTitle() {
        return _title;
    }

    public MyMarkerOptions iconColor(int iconColor){
        this._iconColor=iconColor;
        return this;
    }

    public Boolean isDraggable(){
        return this._draggable;
    }

    public MyMarkerOptions position(LatLng position){
        this._position=position;
        return this;
    }

    public MyMarkerOptions title(String title){
        this._title=title;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this._position, flags);
        // Encodes the nullable Boolean in one byte: 0 for null, 1 for true, 2 for false.
        dest.writeByte((byte) (_draggable == null ? 0 : _draggable ? 1 : 2));
        // A presence byte comes before the float so a null alpha can be restored as null. The
        // float is written only when that byte is 1.
        if (this._alpha == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(this._alpha);
        }
        dest.writeInt(this._iconColor);
        dest.writeString(this._title);
    }

    protected MyMarkerOptions(Parcel in) {
        this._position = in.readParcelable(LatLng.class.getClassLoader());
        byte tmp_draggable = in.readByte();
        // Byte 0 restores null. Any other byte means true only when it equals 1, so 2 becomes
        // false.
        this._draggable = tmp_draggable == 0 ? null : tmp_draggable == 1;
        if (in.readByte() == 0) {
            this._alpha = null;
        } else {
            this._alpha = in.readFloat();
        }
        this._iconColor = in.readInt();
        this._title = in.readString();
    }

    public static final Creator<MyMarkerOptions> CREATOR = new Creator<MyMarkerOptions>() {
        @Override
        public MyMarkerOptions createFromParcel(Parcel source) {
            return new MyMarkerOptions(source);
        }

        @Override
        public MyMarkerOptions[] newArray(int size) {
            return new MyMarkerOptions[size];
        }
    };
}
