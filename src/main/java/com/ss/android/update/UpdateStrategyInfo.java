package com.ss.android.update;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** Where the update dialog may show: the host's current activity, held weakly. */
public class UpdateStrategyInfo {
    public WeakReference<Activity> activityRef;
}
