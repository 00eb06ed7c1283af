/*
 * Keeps a route as two kinds of segments: built segments, each a point list with a StepPoints
 * record (distance, time, speeds, stop times) saved and loaded through Files, and intermediate
 * segments, each a point list with a distance held only in memory and starting from firstPoint.
 * Callers append segments, then read flattened point lists, end points, waypoints, total distance
 * and time estimates. delLastPath undoes intermediate segments first and then built ones,
 * rewriting the files when a built segment goes. mFiles is set by setContext, so it must have run
 * before saveBuiltPath, getBuiltPathsFromFile or a delLastPath that removes a built segment.
 */
package ru.obmeto.mocklocations.core2016;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import ru.obmeto.mocklocations.Files;
import ru.obmeto.mocklocations.StepPoints;

public class PathHelper implements Parcelable {

    private Context ct;
    private Files mFiles;

    /**
     * Entry i is one intermediate segment, and its distance sits at index i of distance;
     * addIntermedatePath and delLastIntermedatePath change both lists together to keep them
     * aligned.
     */
    private ArrayList<ArrayList<LatLng>> intermedatePaths = new ArrayList<>();
    private ArrayList<Double> distance = new ArrayList<>();
    /**
     * Starts at (0,0) rather than null, so the route counts as non-empty until
     * delLastIntermedatePath or delLastPath sets this to null.
     */
    private LatLng firstPoint = new LatLng(0, 0);

    /**
     * Pairs a marker position with its stop time; getBuiltMarkersInfo builds one for each route
     * vertex.
     */
    public class MarkerInfo {
        private LatLng position;
        private double stopTime;

        public LatLng getPosition() {
            return position;
        }

        public double getStopTime() {
            return stopTime;
        }

        public void setPosition(LatLng position) {
            this.position = position;
        }

        public void setStopTime(double stopTime) {
            this.stopTime = stopTime;
        }
    }

    public static final Creator<PathHelper> CREATOR = new Creator<PathHelper>() {
        @Override
        public PathHelper createFromParcel(Parcel in) {
            return new PathHelper(in);
        }

        @Override
        public PathHelper[] newArray(int size) {
            return new PathHelper[size];
        }
    };

    public PathHelper(Context context) {
        setContext(context);
    }

    public PathHelper(Parcel in) {

    }

    /**
     * Step records read from the path file; after getBuiltPathsFromFile entry i describes
     * builtPaths entry i, and these records feed the built distance, time and speed values.
     */
    private ArrayList<StepPoints> SPArray = new ArrayList<>();
    private ArrayList<ArrayList<LatLng>> builtPaths = new ArrayList<>();

    public void addFirstPoint(LatLng first){
        firstPoint = first;
    }

    public LatLng getFirstIntermedatePoint(){
        return firstPoint;
    }

    /**
     * Both lists are cleared together so step records and built segments stay index-aligned.
     */
    public void clearBuiltPath(){
        builtPaths.clear();
        SPArray.clear();
    }

    /**
     * Appends points only; SPArray is untouched, so built distance and time totals leave this
     * segment out until step records are loaded.
     */
    public void addBuiltPath(ArrayList<LatLng> path){
        builtPaths.add(path);
    }

    public void clearIntermedatePath() {
        distance.clear();
        intermedatePaths.clear();
    }

    /**
     * Concatenates built segments in order into a new list; if neighbouring segments share a joint
     * point it appears twice, e.g. [A,B] and [B,C] give [A,B,B,C].
     */
    public ArrayList<LatLng> getBuiltPath() {
        ArrayList<LatLng> result = new ArrayList<>();
        if (builtPaths != null &&
                !builtPaths.isEmpty()) {
            for (ArrayList<LatLng> path: builtPaths) {
                result.addAll(path);
            }
        }
        return result;
    }

    /**
     * Null or empty paths are dropped entirely, so distance never gains an entry without a
     * matching segment and stored segments are never empty.
     */
    public void addIntermedatePath(ArrayList<LatLng> path, double dis) {
        if (path != null && path.size() != 0) {
            distance.add(dis);
            intermedatePaths.add(path);
        }
    }

    public ArrayList<LatLng> getAllIntermedatePath() {
        ArrayList<LatLng> result = new ArrayList<>();
        for (ArrayList<LatLng> path : intermedatePaths)
            result.addAll(path);
        return result;
    }

    /**
     * Returns the waypoints: firstPoint when not null, then the last point of each segment; e.g.
     * first point P with segments ending at Q and R gives [P,Q,R].
     */
    public ArrayList<LatLng> getAllIntermedatePoints() {
        ArrayList<LatLng> result = new ArrayList<>();
        if (firstPoint != null ){
            result.add(firstPoint);
        }

        if (intermedatePaths.isEmpty()) return result;

        for (ArrayList<LatLng> path : intermedatePaths) {
            if (!path.isEmpty()){
                result.add(path.get(path.size() - 1));
            }
        }
        return result;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made by the caller change the
     * route; an empty new list when there are no segments.
     */
    public ArrayList<LatLng> getLastIntermedatePath() {
        ArrayList<LatLng> result = new ArrayList<>();
        if (intermedatePaths == null || intermedatePaths.size() == 0) return result;
        result = intermedatePaths.get(intermedatePaths.size() - 1);
        return result;
    }

    /**
     * True while no intermediate segment exists, so the route is at most firstPoint.
     */
    public boolean isOnePointIntermedateRoute() {
        if (intermedatePaths.isEmpty()) return true;
        return false;
    }

    /**
     * True only after firstPoint has been cleared to null and no segments remain; the initial
     * (0,0) point counts as present.
     */
    public boolean isIntermedateRouteEmpty() {
        if (intermedatePaths.isEmpty() && firstPoint == null) return true;
        return false;
    }

    /**
     * Last point of the last segment, or firstPoint (possibly null) when there are no segments;
     * the last segment is never empty because addIntermedatePath rejects empty paths.
     */
    public LatLng getEndIntermedatePoint() {

        LatLng result = null;
        if (!isOnePointIntermedateRoute()) {
            ArrayList<LatLng> last = intermedatePaths.get(intermedatePaths.size() - 1);
            result = last.get(last.size() - 1);
        } else result = firstPoint;

        return result;
    }

    /**
     * With no intermediate segments and a non-null firstPoint, the built path's end wins if one
     * exists; otherwise the intermediate end is used, and when that is null the built end is
     * returned, which can also be null.
     */
    public LatLng getLastPoint(){
        if (getEndIntermedatePoint() != null && isOnePointIntermedateRoute()){
            if (getEndBuiltPathPoint() != null) {
                return getEndBuiltPathPoint();
            }
        }
        if (getEndIntermedatePoint() != null){
            return getEndIntermedatePoint();
        } else return getEndBuiltPathPoint();
    }

    /**
     * With no segments this clears firstPoint instead; otherwise the last segment and its distance
     * are removed together.
     */
    public void delLastIntermedatePath() {
        if (intermedatePaths.isEmpty()) {
            firstPoint = null;
            return;
        }
        intermedatePaths.remove(intermedatePaths.size() - 1);
        if (distance != null && !distance.isEmpty())
            distance.remove(distance.size() - 1);
    }

    /**
     * Removes the last built segment and the last step record, each only if its list is non-empty.
     */
    public void delLastBuiltPath() {
        if (builtPaths != null && !builtPaths.isEmpty())
            builtPaths.remove(builtPaths.size() - 1);
        if (SPArray != null &&
                !SPArray.isEmpty())
            SPArray.remove(SPArray.size() - 1);
    }

    /**
     * Undo order: intermediate segments first; once none remain, firstPoint is cleared and the
     * last built segment is removed and the files rewritten so storage matches memory.
     */
    public void delLastPath(){
        if (intermedatePaths.isEmpty() && builtPaths.isEmpty()) {
            firstPoint = null;
            return;
        }
        if (intermedatePaths.isEmpty() && !builtPaths.isEmpty()) {
            firstPoint = null;
            delLastBuiltPath();
            saveBuiltPath();
            return;
        }
        if (!intermedatePaths.isEmpty()){
            delLastIntermedatePath();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Sum of built step distances and intermediate segment distances, in whatever unit
     * StepPoints.distanceStep and the values passed to addIntermedatePath use.
     */
    public double getAllDistance() {
        double dList = 0;
        dList = getDistanceBuiltPath() + dList + getDistanceIntermedateRoute();
        return dList;
    }

    public double getDistanceIntermedateRoute() {
        double dList = 0;
        if (distance != null && !distance.isEmpty())
            for (double dis : distance)
                dList += dis;
        return dList;
    }

    public double getDistanceBuiltPath(){
        double dis = 0;
        if (SPArray != null && !SPArray.isEmpty())
            for (StepPoints bPdistance : SPArray)
                dis += bPdistance.distanceStep;
        return dis;
    }

    public LatLng getEndBuiltPathPoint(){
        LatLng result = null;
        if (builtPaths != null &&
                !builtPaths.isEmpty()){
            ArrayList<LatLng> last = builtPaths.get(builtPaths.size() - 1);
            if (last != null &&
                    !last.isEmpty())
                result = last.get(last.size() - 1);
        }
                return result;
    }

    public long getTimeBuiltPath(){
        long ms = 0;
        if (SPArray != null &&
                !SPArray.isEmpty())
            for (StepPoints bPdistance : SPArray)
                ms += bPdistance.timeStep;
        return ms;
    }

    /**
     * Estimates time for the intermediate route as the midpoint between the times at the last
     * step's minimum and maximum speed, with distance divided by 1000 against the km-named speeds;
     * e.g. 10000 with min 5 and max 10 gives 2 h and 1 h, so 1.5 h and 5400000 ms. Returns 0 when
     * there are no step records.
     */
    public long getTimeIntermedateRout() {
        long ms = 0;

        if (SPArray != null && !SPArray.isEmpty()) {
            double hours_slow;
            double hours_fast;
            double hours;
            double max_speed_km = SPArray.get(SPArray.size() - 1).maxSpeed;
            double min_speed_km = SPArray.get(SPArray.size() - 1).minSpeed;
            hours_slow = getDistanceIntermedateRoute() / 1000 / min_speed_km;
            hours_fast = getDistanceIntermedateRoute() / 1000 / max_speed_km;
            hours = hours_fast + ((hours_slow - hours_fast) / 2);
            ms = (long) (hours * (3600 * 1000));
            return ms;
        }
        return ms;
    }

    /**
     * One step record per buffer file, so this counts both.
     */
    public int getBufFileNum(){
        return SPArray.size();
    }

    /**
     * Writes each built segment to a buffer file named "B" plus its index, then rewrites the path
     * file with the step records in order.
     */
    public void saveBuiltPath() {
        int pathnum = builtPaths.size();
        for (int i = 0; i < pathnum; i++) {
            mFiles.writeBufferFile("B" + i, builtPaths.get(i));
        }
        // Without steps the loop below writes nothing, and the deleted last step would stay.
        if (SPArray.isEmpty()) mFiles.clearPathFile();

        for (int i = 0; i < SPArray.size(); i++) {
            // The first record goes through createPathFile and the rest are appended, so every
            // save writes the sequence again from record 0.
            if (i == 0) {
                mFiles.createPathFile(SPArray.get(i));
            } else {
                mFiles.addPathFile(SPArray.get(i));
            }
        }
    }

    /**
     * Replaces the in-memory built route with the stored one: step records first, then each
     * record's points from the buffer file it names, which keeps the indexes aligned.
     */
    public void getBuiltPathsFromFile() {
        clearBuiltPath();
        SPArray = mFiles.readPathFile();
        for (StepPoints stepPoints :SPArray){
            addBuiltPath(mFiles.readBufferFile(stepPoints.nameFilePoints));
        }
    }

    /**
     * Yields one marker more than there are steps: the first step's begin point, then every step's
     * end point, so two steps give three markers.
     */
    public ArrayList<MarkerInfo> getBuiltMarkersInfo(){
        ArrayList<MarkerInfo> list = new ArrayList<>();
        if (SPArray != null && !SPArray.isEmpty()){
            StepPoints stepFirst = SPArray.get(0);
            MarkerInfo markerInfo = new MarkerInfo();
            markerInfo.setPosition(stepFirst.beginPoint);
            markerInfo.setStopTime(stepFirst.beginStopTime);
            list.add(markerInfo);
            for (StepPoints stepPoints : SPArray){
                markerInfo = new MarkerInfo();
                markerInfo.setPosition(stepPoints.endPoint);
                markerInfo.setStopTime(stepPoints.endStopTime);
                list.add(markerInfo);
            }
        }
        return list;
    }

    /**
     * Creates a new Files for the given context on every call; file operations use the latest one.
     */
    public void setContext(Context context) {
        this.ct = context;
        mFiles = new Files(ct);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
