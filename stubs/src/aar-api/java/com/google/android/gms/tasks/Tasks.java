// Compile-time stand-in for play-services-tasks' Tasks, only forResult. Seen only through javac's
// source path (stubs/pom.xml), so no class is made of it; at run time the app's play-services-tasks
// supplies the real one.
package com.google.android.gms.tasks;

public final class Tasks {
    public static <TResult> Task<TResult> forResult(TResult result) {
        // Throws here; the real forResult returns a Task already completed with result.
        throw new UnsupportedOperationException("compile-time stand-in");
    }
}
