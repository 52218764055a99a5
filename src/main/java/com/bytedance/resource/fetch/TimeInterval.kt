package com.bytedance.resource.fetch

import android.os.SystemClock

class TimeInterval {

    private val startTime = SystemClock.uptimeMillis()

    private var lastTick = startTime
    private var lapStart = startTime

    fun getElapsed(): Long = SystemClock.uptimeMillis() - startTime

    fun resetLap() {
        lapStart = SystemClock.uptimeMillis()
    }

    // Returns the time since the current lap started and begins a new lap now.
    fun takeLap(): Long {
        return SystemClock.uptimeMillis().apply {
            lastTick = this
        }.let { it - lapStart }.also {
            // This moves lapStart to the tick just read. For example, lapStart 100 and now 250
            // returns 150, and lapStart becomes 250.
            lapStart += it
        }
    }
}
