// Stand-in for blankj utilcode's ActivityUtils: starts activities (from the top running one) and finishes the running ones tracked by Utils.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts activities from the topmost unfinished activity in Utils.ACTIVITIES. When there is none,
 * it starts them from the application, with FLAG_ACTIVITY_NEW_TASK. It finishes tracked activities
 * by class, walking a copy, so changes to Utils.ACTIVITIES while they finish don't affect the
 * loop.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    public static void startActivity(Class<? extends Activity> clz) {
        startActivity(null, clz);
    }

    public static void startActivity(Bundle extras, Class<? extends Activity> clz) {
        Activity top = topActivity();
        Context context = top != null ? top : Utils.getApp();
        Intent intent = new Intent(context, clz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivityForResult(Bundle extras, Activity activity, Class<? extends Activity> clz,
                                              int requestCode) {
        Intent intent = new Intent(activity, clz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void finishActivity(Activity activity) {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Finishes every running activity of that class. */
    public static void finishActivity(Class<? extends Activity> clz) {
        for (Activity activity : running()) {
            if (activity.getClass().equals(clz)) {
                finishActivity(activity);
            }
        }
    }

    /** Finishes every running activity that is not of that class. */
    public static void finishOtherActivities(Class<? extends Activity> clz) {
        for (Activity activity : running()) {
            if (!activity.getClass().equals(clz)) {
                finishActivity(activity);
            }
        }
    }

    private static List<Activity> running() {
        return new ArrayList<>(Utils.ACTIVITIES);
    }

    private static Activity topActivity() {
        for (int i = Utils.ACTIVITIES.size() - 1; i >= 0; i--) {
            Activity activity = Utils.ACTIVITIES.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }
}
