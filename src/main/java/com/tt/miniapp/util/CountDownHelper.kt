/*
 * Counts down on the main-thread handler, giving the listener the time left about once a second
 * and onFinish at zero. While running, time left is remaining minus the time since resumedAt;
 * pause folds that elapsed part into remaining, so resume carries on from it.
 */
package com.tt.miniapp.util

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * A countdown that can be paused and resumed: ticks every second on the main thread, then onFinish when the
 * time given to [start] has run.
 */
class CountDownHelper {
    interface ICountDownListener {
        fun onTick(l: Long)
        fun onFinish()
    }

    private val handler = Handler(Looper.getMainLooper())
    private var listener: ICountDownListener? = null
    private var remaining = 0L
    private var resumedAt = 0L
    private var running = false

    private val tick = object : Runnable {
        override fun run() {
            // With start(2500), the ticks at 1000 and 2000 ms report 1500 and 500, the next delay
            // shrinks to 500, and the tick at 2500 finishes.
            val left = remaining - (SystemClock.elapsedRealtime() - resumedAt)
            if (left <= 0) {
                running = false
                remaining = 0
                listener?.onFinish()
            } else {
                listener?.onTick(left)
                handler.postDelayed(this, minOf(1000L, left))
            }
        }
    }

    fun setListener(listener: ICountDownListener?) {
        this.listener = listener
    }

    fun start(durationMs: Long) {
        stop()
        remaining = durationMs
        resume()
    }

    fun pause() {
        if (!running) return
        handler.removeCallbacks(tick)
        remaining -= SystemClock.elapsedRealtime() - resumedAt
        running = false
    }

    fun resume() {
        // Does nothing after stop or finish, since remaining is then 0; only start sets a new
        // time.
        if (running || remaining <= 0) return
        running = true
        resumedAt = SystemClock.elapsedRealtime()
        handler.postDelayed(tick, minOf(1000L, remaining))
    }

    fun stop() {
        handler.removeCallbacks(tick)
        running = false
        remaining = 0
    }
}
