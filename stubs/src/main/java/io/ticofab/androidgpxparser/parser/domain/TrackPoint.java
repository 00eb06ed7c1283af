// Stand-in for io.ticofab.androidgpxparser's TrackPoint (JitPack only, not served here): a point of
// a GPX trkseg, built by GPXParser and core2016/ServPB.
package io.ticofab.androidgpxparser.parser.domain;

public class TrackPoint extends Point {

    TrackPoint(Builder builder) {
        super(builder);
    }

    public static class Builder extends Point.Builder {
        @Override
        public TrackPoint build() {
            return new TrackPoint(this);
        }
    }
}
