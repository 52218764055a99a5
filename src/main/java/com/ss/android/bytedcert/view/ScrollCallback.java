package com.ss.android.bytedcert.view;

/** Told when the reading script has scrolled to its end. */
public interface ScrollCallback {
    void onScrollFinished();
}
