package com.tt.miniapp.report

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService

/**
 * The app's start-up time log: each entry is the time since this context was made and the
 * caller's words; scheduleFlush writes the entries to the log every few seconds until
 * stopScheduleFlush, which writes what is left.
 */
class TimeLogger(appContext: BdpAppContext) : ContextService<BdpAppContext>(appContext) {
    private val startTime = SystemClock.elapsedRealtime()
    /** Wall-clock time the logger started at. */
    val startTimeStamp = System.currentTimeMillis()
    private val entries = ArrayList<String>()
    private val handler = Handler(Looper.getMainLooper())
    private val flushTask = object : Runnable {
        override fun run() {
            flush()
            handler.postDelayed(this, FLUSH_INTERVAL)
        }
    }

    fun logTimeDuration(vararg msgs: String?) {
        add("", msgs)
    }

    /** The last error logged, for reports made after it (a blank screen's likely cause); null until one is. */
    var lastErrorLog: String? = null
        private set

    fun logError(vararg msgs: Any?) {
        lastErrorLog = msgs.joinToString(" ")
        add("error ", msgs)
    }

    private fun add(kind: String, msgs: Array<out Any?>) {
        val entry = "$kind${SystemClock.elapsedRealtime() - startTime}ms " + msgs.joinToString(" ")
        synchronized(entries) { entries.add(entry) }
    }

    fun scheduleFlush() {
        handler.removeCallbacks(flushTask)
        handler.postDelayed(flushTask, FLUSH_INTERVAL)
    }

    fun stopScheduleFlush() {
        handler.removeCallbacks(flushTask)
        flush()
    }

    private fun flush() {
        val lines = synchronized(entries) { ArrayList(entries).also { entries.clear() } }
        lines.forEach { BdpLogger.i(TAG, it) }
    }

    companion object {
        private const val TAG = "TimeLogger"
        private const val FLUSH_INTERVAL = 5000L
    }
}
