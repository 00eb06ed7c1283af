// Stand-in for io.ticofab.androidgpxparser's Gpx (JitPack only, not served here): the tracks of a
// GPX document, as GPXParser reads them.
package io.ticofab.androidgpxparser.parser.domain;

import java.util.List;

public class Gpx {
    private final List<Track> mTracks;

    public Gpx(List<Track> tracks) {
        mTracks = tracks;
    }

    public List<Track> getTracks() {
        return mTracks;
    }
}
