/*
 * Drives the app under Robolectric in place of Android and a user. It starts activities from the
 * intents the app recorded, clicks shown views found by their text, and polls a condition while
 * background threads post their results. Every helper that changes a screen ends by idling the
 * main looper, so a caller can assert straight after. Server is an HTTP server in the same process
 * on a free loopback port: a test puts bodies in it before the app makes a request, and reads
 * requests afterwards to see what was sent.
 */
package ru.obmeto.mocklocations;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * What the tests do in place of Android and the user: start the screens the app asks for, tap
 * views by their text, wait for background work; and a web server on 127.0.0.1 that answers
 * each path with the body a test gives it.
 */
final class Screens {

    private Screens() {
    }

    /** The launcher activity of the manifest, started with its launch intent. */
    static MainActivity launch() {
        // The class built is always MainActivity; the launch intent only supplies the action and
        // categories the manifest gives the launcher.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(MainActivity.class, intent);
    }

    /** The next started activity of the given class (skipping others), as Android would start it. */
    static Intent opened(Activity from, Class<? extends Activity> cls) {
        ShadowActivity shadow = shadowOf(from);
        Intent intent;
        // getNextStartedActivity removes each intent it returns, so intents skipped here are used
        // up and no later call sees them; implicit intents with no component never match.
        while ((intent = shadow.getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName()))
                return intent;
        }
        throw new AssertionError(cls.getSimpleName() + " not opened");
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible in that order; idle() then
        // runs whatever those callbacks posted.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs only the tasks already queued on the paused main looper; it does not wait for
        // background threads, which is why waitFor exists.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background tasks post their results). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 1500 rounds of a 20 ms sleep plus an idle, about 30 s. The condition is
        // checked before the first sleep, so a condition that already holds returns at once.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // Checked again here because the loop also ends when it reaches its limit, and it may have
        // become true on the last round.
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Taps the shown view whose text is the given string. */
    static void tap(Activity activity, int textId) {
        // Searches only this activity's window, so views in dialogs are not found, and the text
        // must equal the resource string exactly.
        View view = find(activity.getWindow().getDecorView(), activity.getString(textId));
        if (view == null) throw new AssertionError("no view " + activity.getString(textId));
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        // isShown is false when any ancestor is hidden, so a hidden subtree is skipped whole. The
        // search is depth first, and the first match in child order wins.
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A web server on 127.0.0.1: each path answers the body put under it, others 404. */
    static class Server implements AutoCloseable {
        /**
         * Keyed by the decoded path without its query. It is a concurrent map because the server
         * thread reads it while the test thread writes to it.
         */
        final Map<String, String> bodies = new ConcurrentHashMap<>();
        /** Each request as "path?query" followed by its body, if any. */
        final List<String> requests = new CopyOnWriteArrayList<>();
        private final HttpServer server;

        Server() throws IOException {
            // Port 0 lets the system pick a free port, which url() reads back; a backlog of 0
            // leaves the system default.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                // The decoded path is used for the lookup, while the log below keeps the raw path
                // and query so that encodings such as %20 stay visible to tests.
                String path = exchange.getRequestURI().getPath();
                try (InputStream in = exchange.getRequestBody()) {
                    String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    // For example, a GET of /a?b=1 is logged as "/a?b=1", and a POST to /a with
                    // body x is logged as "/a x".
                    requests.add(exchange.getRequestURI().getRawPath()
                            + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery())
                            + (body.isEmpty() ? "" : " " + body));
                }
                String answer = bodies.get(path);
                // A path with no body registered gets a 404 with an empty body.
                byte[] bytes = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
                // A length of -1 tells HttpServer that no body follows, so a registered empty
                // string answers 200 with no body.
                exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
            // No executor is set, so requests are handled on the server's own thread rather than
            // the test thread.
            server.start();
        }

        String url(String path) {
            return "http://127.0.0.1:" + server.getAddress().getPort() + path;
        }

        @Override
        public void close() {
            // A delay of 0 stops at once without waiting for open exchanges.
            server.stop(0);
        }
    }
}
