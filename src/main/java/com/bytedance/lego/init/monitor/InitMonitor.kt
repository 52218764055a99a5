package com.bytedance.lego.init.monitor

import android.os.SystemClock
import android.util.Log

/**
 * Measures the start: from App.attachBaseContext to the first time the home feed is shown.
 */
object InitMonitor {
    private var attachBaseTime = 0L
    private var feedShownTime = 0L

    fun onAttachBase() {
        attachBaseTime = SystemClock.uptimeMillis()
    }

    /** Only the first shown feed counts. */
    fun onFeedFirstShown(shown: Boolean) {
        if (!shown || feedShownTime != 0L) return
        feedShownTime = SystemClock.uptimeMillis()
        Log.i("InitMonitor", "feed shown ${feedShownTime - attachBaseTime} ms after attachBaseContext")
    }
}
