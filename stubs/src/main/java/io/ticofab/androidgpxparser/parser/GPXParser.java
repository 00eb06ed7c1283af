// Stand-in for io.ticofab.androidgpxparser's GPXParser (JitPack only, not served here), what
// core2016.GpxHelper calls: reads the tracks of a GPX 1.1 document (trk, trkseg, trkpt with lat,
// lon and its ele, time and name).
package io.ticofab.androidgpxparser.parser;

import android.util.Xml;

import io.ticofab.androidgpxparser.parser.domain.Gpx;
import io.ticofab.androidgpxparser.parser.domain.Track;
import io.ticofab.androidgpxparser.parser.domain.TrackPoint;
import io.ticofab.androidgpxparser.parser.domain.TrackSegment;

import org.joda.time.DateTime;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GPXParser {

    public Gpx parse(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, null);
        List<Track> tracks = new ArrayList<>();
        List<TrackSegment> segments = null;
        List<TrackPoint> points = null;
        TrackPoint.Builder point = null;
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            String name = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                if (name.equals("trk")) {
                    segments = new ArrayList<>();
                } else if (name.equals("trkseg") && segments != null) {
                    points = new ArrayList<>();
                } else if (name.equals("trkpt") && points != null) {
                    point = new TrackPoint.Builder();
                    point.setLatitude(Double.valueOf(parser.getAttributeValue(null, "lat")));
                    point.setLongitude(Double.valueOf(parser.getAttributeValue(null, "lon")));
                } else if (name.equals("ele") && point != null) {
                    point.setElevation(Double.valueOf(parser.nextText().trim()));
                } else if (name.equals("time") && point != null) {
                    point.setTime(DateTime.parse(parser.nextText().trim()));
                } else if (name.equals("name") && point != null) {
                    point.setName(parser.nextText());
                }
            } else if (event == XmlPullParser.END_TAG) {
                if (name.equals("trkpt") && point != null) {
                    points.add(point.build());
                    point = null;
                } else if (name.equals("trkseg") && points != null) {
                    segments.add(new TrackSegment(points));
                    points = null;
                } else if (name.equals("trk") && segments != null) {
                    tracks.add(new Track(segments));
                    segments = null;
                }
            }
        }
        return new Gpx(tracks);
    }
}
