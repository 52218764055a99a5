package com.app.activity.tracking;

/**
 * Marker interface specifies an activity to be excluded from the {@link ActivityTracker}
 */
public interface ExcludedActivity {
}
