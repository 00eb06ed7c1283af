/*
 * Drives the app the way the launcher would and records what its first real screen shows. The test
 * takes the package's launch intent, builds that activity through its lifecycle and lets the
 * looper and background threads settle. If the activity finished itself, it follows the next
 * activity that one started, as long as that activity stays inside this package. When no further
 * hop is taken, the last activity's decor view is walked for visible texts and drawn into a bitmap
 * that is written out as a PNG.
 */
package ru.obmeto.mocklocations;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would (the manifest's Application, then its launcher activity, then
 * any screen of the app that one opens), lets start-up run, prints the texts the window shows and
 * writes target/mocklocations-start.png. Run it with -Dtest=Start (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This host has no Google Play services, so its user picks the other map in the settings
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MapSource", "2").commit();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // The loop stops when the intent is missing, names no component, points outside this
        // package, or the activity just built is still running, so a splash screen that finishes
        // and opens another screen is followed one hop at a time.
        while (intent != null && intent.getComponent() != null
                && app.getPackageName().equals(intent.getComponent().getPackageName())) {
            // setup() takes the activity through create, start and resume and makes it visible, so
            // it is on screen before the looper is idled.
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            settle();
            // Only a finishing activity is followed; getNextStartedActivity gives null when
            // nothing was started, which also ends the loop.
            intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
        }

        // The window captured is that of the last activity the loop reached.
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);

        // The class-level native graphics mode is what lets draw put real pixels into this bitmap,
        // sized to the decor's laid-out width and height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the file lands under target only when
        // the test runs from the module root.
        File png = new File("target/mocklocations-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png.getAbsolutePath());
    }

    /** Runs the main looper and gives background work time to post its results. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of idle followed by a 50 ms sleep give other threads about one second in
        // total to post back to the main looper.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The last idle runs whatever was posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println(text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first in child-index order.
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
