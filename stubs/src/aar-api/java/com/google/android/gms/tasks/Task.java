// Compile-time stand-in for play-services-tasks' Task (an AAR, which stubs/ cannot compile against):
// the stand-ins only return it. Seen only through javac's source path (stubs/pom.xml), so no class
// is made of it; at run time the app's play-services-tasks supplies the real one.
package com.google.android.gms.tasks;

/**
 * No members here; the real Task declares getResult, isSuccessful and more.
 */
public abstract class Task<TResult> {
}
