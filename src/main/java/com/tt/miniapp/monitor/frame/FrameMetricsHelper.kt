/*
 * Measures frame smoothness for activities using Android frame metrics, available from API 26
 * only. start attaches a per-activity listener that runs on a private handler thread, and
 * startMonitor/stopMonitor switch collection on and off. While collection is on, each frame adds
 * its vsync gap and any time the previous frame ran past that gap. The first frame that arrives
 * after collection is switched off reports an over-time rate and predicted FPS, then clears the
 * session.
 */
package com.tt.miniapp.monitor.frame

import android.app.Activity
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.view.FrameMetrics
import android.view.Window
import com.bytedance.bdp.appbase.base.event.BdpAppEvent
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.event.Event
import com.tt.miniapp.monitor.performance.until.FpsUtil

object FrameMetricsHelper {

    /**
     * One background thread receives every frame callback and every flag post, so the session
     * fields are written only on it.
     */
    private val handler by lazy {
        HandlerThread("FrameMetricsHelper").apply { start() }.let { Handler(it.looper) }
    }
    /**
     * Keyed by activity so that a repeat start is skipped and stop can find the listener to
     * detach.
     */
    private val frameMetricsMap = HashMap<Activity, Window.OnFrameMetricsAvailableListener>()

    private var isMonitoring: Boolean = false
    private var overTimeTotal: Long = 0L
    private val vsyncDiffList = ArrayList<Long>()
    private var startVsync: Long = -1L
    private var lastVsync: Long = -1L
    private var lastDuration: Long = -1L

    private fun isOpen(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    }

    fun startMonitor() {
        if (!isOpen()) return
        // Posting the change orders it with frames already queued on the same thread.
        handler.post {
            isMonitoring = true
        }
    }

    fun stopMonitor() {
        if (!isOpen()) return
        handler.post {
            isMonitoring = false
        }
    }

    fun stop(activity: Activity) {
        if (!isOpen()) return
        frameMetricsMap.remove(activity)?.let {
            activity.window.removeOnFrameMetricsAvailableListener(it)
        }
    }

    fun start(activity: Activity, context: MiniAppContext) {
        if (!isOpen()) return
        if (frameMetricsMap.containsKey(activity)) return

        val listener = Window.OnFrameMetricsAvailableListener { _, metrics, droppedCount ->
            if (isMonitoring) {
                // A session's first frame has no earlier vsync, so it only seeds the baseline.
                if (lastVsync < 0 || lastDuration < 0) {
                    lastDuration = metrics.getMetric(FrameMetrics.TOTAL_DURATION)
                    lastVsync = metrics.getMetric(FrameMetrics.VSYNC_TIMESTAMP)
                    startVsync = lastVsync
                    return@OnFrameMetricsAvailableListener
                }
                val vsync = metrics.getMetric(FrameMetrics.VSYNC_TIMESTAMP)
                val vsyncDiff = vsync - lastVsync
                vsyncDiffList.add(vsyncDiff)
                // For example, if the previous frame took 20 ms but the next vsync came 16 ms
                // later, 4 ms is added.
                if (lastDuration > vsyncDiff) {
                    overTimeTotal += (lastDuration - vsyncDiff)
                }
                lastVsync = vsync
                lastDuration = metrics.getMetric(FrameMetrics.TOTAL_DURATION)
                return@OnFrameMetricsAvailableListener
            }

            // Monitoring stopped: report the collected session once, then reset
            if (overTimeTotal >= 0 && startVsync > 0 && lastVsync > startVsync) {
                // For example, 50 ms of over-time across a 1000 ms span gives 0.05.
                val overTimeRate = overTimeTotal * 1f / (lastVsync - startVsync)
                val predictedFps = FpsUtil.predictedFps(vsyncDiffList)

                Event.builder("mp_frame_info_monitor", context as BdpAppContext, null, null)
                    .lazyParamsBuilder(object : BdpAppEvent.LazyParamsBuilder() {
                        override fun lazyParams() {
                            kv("over_time_rate", overTimeRate)
                            kv("predicted_fps", predictedFps)
                        }
                    })
                    .flush()
            }

            // This reset runs on every frame while collection is off, so the next session seeds
            // afresh.
            startVsync = -1L
            overTimeTotal = 0L
            lastVsync = -1L
            lastDuration = -1L
            vsyncDiffList.clear()
        }
        activity.window.addOnFrameMetricsAvailableListener(listener, handler)
        frameMetricsMap[activity] = listener
    }


}
