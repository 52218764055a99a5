// Stand-in for the AppLog SDK: sees every event before it is stored.
package com.ss.android.common.applog;

public interface EventObserver {
    void onEvent(String category, String tag, String label, long value, long extValue, boolean instantOnly, String extJson);
}
