// Stand-in for io.ticofab.androidgpxparser's Track (JitPack only, not served here): a GPX trk.
package io.ticofab.androidgpxparser.parser.domain;

import java.util.List;

public class Track {
    private final List<TrackSegment> mTrackSegments;

    public Track(List<TrackSegment> trackSegments) {
        mTrackSegments = trackSegments;
    }

    public List<TrackSegment> getTrackSegments() {
        return mTrackSegments;
    }
}
