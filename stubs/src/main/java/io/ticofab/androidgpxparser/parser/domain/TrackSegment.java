// Stand-in for io.ticofab.androidgpxparser's TrackSegment (JitPack only, not served here): a GPX
// trkseg.
package io.ticofab.androidgpxparser.parser.domain;

import java.util.List;

public class TrackSegment {
    private final List<TrackPoint> mTrackPoints;

    public TrackSegment(List<TrackPoint> trackPoints) {
        mTrackPoints = trackPoints;
    }

    public List<TrackPoint> getTrackPoints() {
        return mTrackPoints;
    }
}
