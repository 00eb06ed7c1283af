/*
 * Installs a default uncaught exception handler that prints the stack trace, once, when the JUnit
 * run starts and before any test code runs.
 */
package ixveto.com.socksip;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The host's part that Robolectric leaves out: Android's runtime installs a default uncaught
 * exception handler before any app code runs, and ACRA.init (AppLog) wraps it.
 */
public class AndroidRuntime extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        // The null check keeps any handler that is already installed, so only an empty slot is
        // filled.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        }
    }
}
