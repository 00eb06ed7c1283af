/*
 * Boots the app under Robolectric as a launcher would. It resolves the package's launch intent,
 * sets that activity up, and follows each activity it starts until none does. launch and settle
 * are shared with the other tests, and settle also lets the main looper and background threads
 * catch up. The start test prints the visible texts of the last activity and of its latest open
 * dialog, then draws the window into a PNG under target.
 */
package ixveto.com.socksip;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts socksip the way Android does: the Application from the manifest, then the launcher
 * activity and each activity it starts; prints the screen's texts and writes target/socksip-start.png.
 * Run: mvn -q -B test -pl socksip -am -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** Launches the app and follows the activities it starts until one stays; returns that one. */
    static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        // Each pass builds the activity the intent names; the loop ends once settle sees no
        // explicit start, so the last activity built is the one returned.
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup() runs create, start, postCreate and resume, and makes the activity visible,
            // as a real launch would.
            activity = Robolectric.buildActivity(type, intent).setup().get();
            intent = settle(activity);
        }
        return activity;
    }

    /** Lets the main looper and the background tasks run; returns the next activity asked for. */
    static Intent settle(Activity activity) throws Exception {
        // Up to 100 rounds, each 100 ms of looper time plus a real 20 ms sleep: about 2 s of wall
        // time when nothing starts, so threads outside the looper can post their results.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // getNextStartedActivity has already taken the intent off the queue, so an implicit
            // one with no component is dropped and the waiting goes on.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    static void texts(View view, StringBuilder out) {
        // A hidden view is skipped with all its children, so only what a user could see is
        // printed.
        if (!view.isShown()) {
            return;
        }
        // Empty TextViews add no blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        View root = activity.getWindow().getDecorView();
        StringBuilder out = new StringBuilder();
        texts(root, out);
        System.out.println("== " + activity.getClass().getSimpleName() + " ==\n" + out);
        // Only the latest dialog is printed, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.setLength(0);
            texts(dialog.getWindow().getDecorView(), out);
            System.out.println("== dialog ==\n" + out);
        }
        // Exact specs at the decor view's current size, then a layout, give every view its bounds
        // before drawing; a width or height of 0 would make createBitmap throw.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, the module folder under the Maven command
        // above; FileOutputStream throws if target does not exist.
        File png = new File("target/socksip-start.png");
        try (FileOutputStream file = new FileOutputStream(png)) {
            // PNG is lossless and ignores the quality argument; 100 only has to lie in range.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.println("PNG: " + png.getAbsolutePath());
    }
}
