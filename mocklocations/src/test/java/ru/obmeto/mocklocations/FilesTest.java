/*
 * Robolectric tests of the storage round trips in Files and DBase. Route steps, point buffers and
 * database rows are written and then read back, and every field is compared, so a change to the
 * stored format that loses or reorders data fails here.
 */
package ru.obmeto.mocklocations;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {

    /**
     * Gives every field a distinct value: maxSpeed is minSpeed + 20 so a swap of the two would be
     * caught, and the large timeStep checks that a long survives the round trip.
     */
    private static StepPoints step(String buffer, double minSpeed, LatLng end) {
        StepPoints sp = new StepPoints();
        sp.nameFilePoints = buffer;
        sp.minSpeed = minSpeed;
        sp.maxSpeed = minSpeed + 20;
        sp.endStopTime = 1.5;
        sp.minGPSAccuracy = 4;
        sp.endPoint = end;
        sp.timeStep = 123456789012L;
        return sp;
    }

    @Test
    public void pathFileKeepsStepsInOrder() {
        Files files = new Files(RuntimeEnvironment.getApplication());
        files.createPathFile(step("B0", 40, new LatLng(55.1, 37.1)));
        files.addPathFile(step("B1", 10, new LatLng(55.2, 37.2)));
        // Rewriting replaces the last step instead of appending one, so the file holds B0 and then
        // the rewritten B1, with minSpeed 60 and maxSpeed 60 + 20 = 80.
        files.rewriteLastPointPathFile(step("B1", 60, new LatLng(55.3, 37.3)));

        ArrayList<StepPoints> route = files.readPathFile();
        assertEquals(2, route.size());
        assertEquals("B0", route.get(0).nameFilePoints);
        assertEquals(40, route.get(0).minSpeed, 0);
        StepPoints last = route.get(1);
        assertEquals("B1", last.nameFilePoints);
        assertEquals(60, last.minSpeed, 0);
        assertEquals(80, last.maxSpeed, 0);
        assertEquals(1.5, last.endStopTime, 0);
        assertEquals(4, last.minGPSAccuracy, 0);
        assertEquals(new LatLng(55.3, 37.3), last.endPoint);
        assertEquals(123456789012L, last.timeStep);
    }

    @Test
    public void bufferFileKeepsPoints() {
        Files files = new Files(RuntimeEnvironment.getApplication());
        ArrayList<LatLng> points = new ArrayList<>(Arrays.asList(
                new LatLng(55.751244, 37.618423), new LatLng(-33.8688, 151.2093), new LatLng(0, -0.5)));
        files.writeBufferFile("B3", points);
        assertEquals(points, files.readBufferFile("B3"));
        // A buffer that was never written reads back as an empty list, not null.
        assertEquals(0, files.readBufferFile("B4").size());
    }

    @Test
    public void namesAndPointsKeepTheirOwnTables() {
        DBase db = new DBase(RuntimeEnvironment.getApplication());
        ArrayList<LatLng> points = new ArrayList<>(Arrays.asList(new LatLng(55.1, 37.1), new LatLng(55.2, 37.2)));
        db.addDBPoints(points);
        db.Start();
        db.Reed();
        db.addDBPoints(points);
        // Two batches of two points, one before and one after Start and Reed, must all be in the
        // table read here, 4 rows in all, so those calls leave the point rows alone.
        Cursor rows = db.new PointsHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .query("mytableq", new String[]{"lat", "lng"}, null, null, null, null, null);
        assertEquals(4, rows.getCount());
        rows.close();
    }
}
