// Stand-in for io.ticofab.androidgpxparser's Point (JitPack only, not served here): a GPX point, the
// members LocationSpoofer, models/RouteGPX, core2016/ServPB and core2016.GpxHelper call. RouteGPX
// sets the time by reflection through the declared field whose name contains "mTime".
package io.ticofab.androidgpxparser.parser.domain;

import org.joda.time.DateTime;

public class Point {
    private final Double mLatitude;
    private final Double mLongitude;
    private final Double mElevation;
    private DateTime mTime;
    private final String mName;

    Point(Builder builder) {
        mLatitude = builder.mLatitude;
        mLongitude = builder.mLongitude;
        mElevation = builder.mElevation;
        mTime = builder.mTime;
        mName = builder.mName;
    }

    public Double getLatitude() {
        return mLatitude;
    }

    public Double getLongitude() {
        return mLongitude;
    }

    /**
     * Null when the point has no ele.
     */
    public Double getElevation() {
        return mElevation;
    }

    /**
     * Null when the point has no time.
     */
    public DateTime getTime() {
        return mTime;
    }

    public String getName() {
        return mName;
    }

    public static class Builder {
        private Double mLatitude;
        private Double mLongitude;
        private Double mElevation;
        private DateTime mTime;
        private String mName;

        public Builder setLatitude(Double latitude) {
            mLatitude = latitude;
            return this;
        }

        public Builder setLongitude(Double longitude) {
            mLongitude = longitude;
            return this;
        }

        public Builder setElevation(Double elevation) {
            mElevation = elevation;
            return this;
        }

        public Builder setTime(DateTime time) {
            mTime = time;
            return this;
        }

        public Builder setName(String name) {
            mName = name;
            return this;
        }

        public Point build() {
            return new Point(this);
        }
    }
}
