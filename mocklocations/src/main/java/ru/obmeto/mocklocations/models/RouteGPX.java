/*
 * Wraps a list of GPX track points and derives from it the total path length and the elapsed time
 * between the first and last timestamps. The constructor computes both once. addSpeedInformation
 * later rewrites every point's timestamp from a fixed speed and recomputes the time, while the
 * distance keeps its first value. Timestamps are written straight into the Point objects through
 * reflection, so points shared with the caller change too.
 */
package ru.obmeto.mocklocations.models;

import com.google.android.gms.maps.model.LatLng;

import io.ticofab.androidgpxparser.parser.domain.Point;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import org.joda.time.DateTime;

import ru.obmeto.mocklocations.Geo;
import ru.obmeto.mocklocations.core2016.L;

public class RouteGPX {
    private ArrayList<Point> trackPoints;
    private long time;
    private double distance;

    /**
     * An empty list leaves time and distance at 0. In both branches the given list reference is
     * stored as is, not copied.
     */
    public RouteGPX(ArrayList<Point> trackPoints) {
        if (!trackPoints.isEmpty()) {
            this.time = calcTime(trackPoints);
            this.distance = calcDistance(trackPoints);
            this.trackPoints = trackPoints;
        } else {
            this.time = 0;
            this.distance = 0;
            this.trackPoints = trackPoints;
        }

    }

    private ArrayList<Point> addTimeIfNeed(ArrayList<Point> trackPoints) {
        ArrayList<Point> res = new ArrayList<>();
        if (trackPoints.get(0).getTime() == null) {
            DateTime newTime = new DateTime();
            for (Point point : trackPoints) {
                point = modifyTime(point, newTime);
                newTime = newTime.plusMinutes(1);
                res.add(point);
            }
        } else
            res = trackPoints;
        return res;

    }

    private double calcDistance(ArrayList<Point> trackPoints) {
        int size = trackPoints.size();
        if (size == 0)
            return 0;
        double result = 0;
        Geo geo = new Geo();
        Point prevPoint = trackPoints.get(0);
        // Sums Geo.Dlin over each consecutive pair of points. Because prevPoint starts at the
        // first point, the first pass compares that point with itself.
        for (Point current : trackPoints) {
            result = result + geo.Dlin(prevPoint.getLatitude(), prevPoint.getLongitude(), current.getLatitude(), current.getLongitude());
            prevPoint = current;
        }
        return result;


    }

    private long calcTime(ArrayList<Point> trackPoints) {
        Point endPoint = trackPoints.get(trackPoints.size() - 1);
        Point startPoint = trackPoints.get(0);
        if ((startPoint.getTime() == null) || (endPoint.getTime() == null))
            return 0;

        // Example: a start stamp of 10:00:00 and an end stamp of 10:05:30 give 330000
        // milliseconds. Points in between are not consulted.
        return endPoint.getTime().getMillis() - startPoint.getTime().getMillis();
    }

    private LatLng getLatLng(Point point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * Finds the first declared Point field whose name contains mTime, makes it accessible and
     * writes newTime into it. The same instance is returned, now mutated, rather than a new point.
     */
    private Point modifyTime(Point point, DateTime newTime) {

        Class<?> pointClass = Point.class;
        Field timeField = null;
        for (Field field : pointClass.getDeclaredFields()) {
            if (field.getName().contains("mTime")) {
                timeField = field;
                break;
            }
        }
        timeField.setAccessible(true);
        try {
            timeField.set(point, newTime);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        L.d("New time " + point.getTime().toString());
        return point;
    }

    private void setFinalStatic(Field field, Object newValue) throws Exception {
        field.setAccessible(true);
        // remove final modifier from field
        Field modifiersField = Field.class.getDeclaredField("modifiers");
        modifiersField.setAccessible(true);
        modifiersField.setInt(field, field.getModifiers() & ~Modifier.FINAL);

        field.set(null, newValue);
    }

    /**
     * Retimes the track for a constant speed. The first point gets the current clock time, and
     * each later point gets the previous point's new time plus round(distance / speedMS) seconds,
     * with distance from Geo.Dlin. Example: a gap of 150 at speed 10 adds 15 seconds.
     */
    public void addSpeedInformation(Float speedMS) {
        ArrayList<Point> newPonts = new ArrayList<>();
        Geo geo = new Geo();
        for (int i = 0; i < this.trackPoints.size(); i++)
            if (!newPonts.isEmpty()) {
                Point current = this.trackPoints.get(i);
                Point prevPoint = newPonts.get(newPonts.size() - 1);
                double dist = geo.Dlin(prevPoint.getLatitude(), prevPoint.getLongitude(), current.getLatitude(), current.getLongitude());
                newPonts.add(
                        modifyTime(
                                current,
                                prevPoint.getTime().plusSeconds((int) Math.round(dist / speedMS))
                        )
                );
            } else {
                // Reached only for index 0, because newPonts is empty only before the first point
                // is added.
                DateTime startTime = new DateTime();
                newPonts.add(
                        modifyTime(this.trackPoints.get(0), startTime)
                );
            }

        this.trackPoints = newPonts;
        // Recomputes time from the new stamps. Distance stays as it was, since positions do not
        // change.
        this.time = newPonts.isEmpty() ? 0 : calcTime(newPonts);
    }


    public double getDistance() {
        return distance;
    }

    public long getTime() {
        return time;
    }

    public ArrayList<Point> getTrackPoints() {
        return trackPoints;
    }

    /**
     * Needs at least one point. The track counts as timed when its first point has a timestamp.
     */
    public Boolean hasSpeedInformation() {
        return trackPoints.get(0).getTime() != null;
    }
}
