/*
 * Tracks whether any of the app's activities is visible by counting lifecycle start and stop
 * callbacks. init registers one shared instance with the Application. From then on the platform's
 * onActivityStarted and onActivityStopped calls move the counter, and isForeground reads it
 * through get().
 */
package com.galrera.hqgj.huaqi_cs.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells whether one of the app's screens is in front: counts the started ones (screens call onResume()
 * themselves, so resumes aren't counted).
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {
    private static Foreground instance;
    /**
     * Number of activities started and not yet stopped. When one screen opens another, the new one
     * starts before the old one stops, so the count stays above zero during the switch.
     */
    private int started;

    /** Called by the application's onCreate. */
    public static void init(Application application) {
        instance = new Foreground();
        application.registerActivityLifecycleCallbacks(instance);
    }

    /**
     * Null until init has run.
     */
    public static Foreground get() {
        return instance;
    }

    public boolean isForeground() {
        return started > 0;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
