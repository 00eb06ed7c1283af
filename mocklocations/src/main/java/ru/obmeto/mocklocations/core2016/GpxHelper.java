/*
 * Static helpers that take a GPX file through parsing, flattening and drawing. importFile parses
 * it with GPXParser, extractTrackPoints joins the points of every track segment in order, and
 * trackPointsToPolyline turns those points into a MyPolylineOptions. Each step accepts the empty
 * result of the one before, so a failed import ends in an empty point list and an empty polyline.
 */
package ru.obmeto.mocklocations.core2016;

import com.google.android.gms.maps.model.LatLng;

import io.ticofab.androidgpxparser.parser.GPXParser;
import io.ticofab.androidgpxparser.parser.domain.Gpx;
import io.ticofab.androidgpxparser.parser.domain.Point;
import io.ticofab.androidgpxparser.parser.domain.Track;
import io.ticofab.androidgpxparser.parser.domain.TrackSegment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import ru.obmeto.mocklocations.provider.MyPolylineOptions;

/**
 * Reads GPX files and turns their tracks into points and polylines.
 */
public class GpxHelper {
    /**
     * Extensions with their dot; the file picker shows only the first.
     */
    public static String[] AVALIBLE_FORMATS = new String[]{".gpx"};

    public GpxHelper() {
    }

    /**
     * Null when the file cannot be read or parsed.
     */
    public static Gpx importFile(File file) {
        Gpx gpx = null;
        try {
            InputStream in = new FileInputStream(file);
            gpx = new GPXParser().parse(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gpx;
    }

    /**
     * The points of all tracks and segments in order; empty for a null Gpx.
     */
    public static ArrayList<Point> extractTrackPoints(Gpx gpx) {
        ArrayList<Point> points = new ArrayList<>();
        // Only tracks are read; waypoints and routes in the file are ignored.
        if (gpx == null || gpx.getTracks() == null) return points;
        for (Track track : gpx.getTracks()) {
            if (track.getTrackSegments() == null) continue;
            for (TrackSegment segment : track.getTrackSegments()) {
                if (segment.getTrackPoints() != null) points.addAll(segment.getTrackPoints());
            }
        }
        return points;
    }

    public static MyPolylineOptions trackPointsToPolyline(ArrayList<Point> points) {
        MyPolylineOptions polylineOptions = new MyPolylineOptions();
        for (Point point : points) {
            // Elevation and time are dropped; only latitude and longitude go into the polyline.
            polylineOptions.add(new LatLng(point.getLatitude(), point.getLongitude()));
        }
        return polylineOptions;
    }
}
