/*
 * Keeps an ordered list of live activities so that current() can return the most recently created
 * one. register must be called with the Application before anything is tracked. Created activities
 * are appended and destroyed ones are removed. Activities that implement ExcludedActivity are
 * never added.
 */
package com.app.activity.tracking;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

public final class ActivityTracker {


    /**
     * Ordered by creation, so the last element is the newest activity that has not yet been
     * destroyed.
     */
    private static LinkedList<Activity> activities = new LinkedList<>();

    /**
     * Returns null when nothing is tracked, including before register has been called.
     */
    public static Activity current() {
        if (activities.isEmpty()) {
            return null;
        }
        return activities.getLast();
    }

    public static void register(final Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
                if (!(activity instanceof ExcludedActivity)) {
                    // Removing first keeps each activity in the list at most once if it is
                    // reported as created again.
                    activities.remove(activity);
                    activities.add(activity);
                }
            }

            @Override
            public void onActivityStarted(final Activity activity) {
            }

            @Override
            public void onActivityResumed(final Activity activity) {
            }

            @Override
            public void onActivityPaused(final Activity activity) {
            }

            @Override
            public void onActivityStopped(final Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (!(activity instanceof ExcludedActivity)) {
                    activities.remove(activity);
                }
            }
        });
    }
}
