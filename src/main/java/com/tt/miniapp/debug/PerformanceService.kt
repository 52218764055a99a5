package com.tt.miniapp.debug

import android.view.View

import android.os.SystemClock
import android.webkit.WebView
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.tt.miniapp.monitor.performance.PerfMonitor
import org.json.JSONArray
import org.json.JSONObject

/**
 * The app's performance records: the performance monitor (frame rate while scrolling, long tasks,
 * dialogs shown, web performance entries) and the launch's timings (click, package download...)
 * the mini app reads as its performance timing array.
 */
class PerformanceService(appContext: BdpAppContext) : ContextService<BdpAppContext>(appContext) {
    private val perfMonitor = PerfMonitor(appContext)
    private val timings = ArrayList<PerformanceTimingObj>()

    val isHitPerformanceCollectSample: Boolean
        get() = perfMonitor.isHitSample()

    val performanceTimingArray: JSONArray
        get() = JSONArray().apply {
            synchronized(timings) {
                timings.forEach { put(it.toJson()) }
            }
        }

    /** The app info is in: monitoring can start, sampled by the settings. */
    fun onAppInfoInited() {
        perfMonitor.startMonitor()
    }

    fun startMonitorFps(viewHash: Int, scene: PerfMonitor.MonitorScene) {
        perfMonitor.startMonitorFps(viewHash, scene)
    }

    fun stopMonitorFps(viewHash: Int) {
        perfMonitor.stopMonitorFps()
    }

    /** A fling started on view: long tasks are recorded until it stops. */
    fun startLongTaskMonitor(view: View) {
        perfMonitor.startLongTaskMonitor(view)
    }

    fun stopLongTaskMonitor(view: View, flingStart: Long) {
        perfMonitor.stopLongTaskMonitor(view, flingStart)
    }

    fun recordDialogShow(entity: DialogShowEntity) {
        perfMonitor.recordDialogShow(entity)
    }

    fun onReceiveWebPerfEntity(webView: WebView, entity: JSONObject) {
        perfMonitor.onReceiveWebPerfEntity(webView, entity)
    }

    fun createPerformanceTimingObj(name: String, startTime: Long, data: String?): PerformanceTimingObj {
        val timing = PerformanceTimingObj(name, startTime, data)
        synchronized(timings) {
            timings.add(timing)
        }
        return timing
    }

    override fun onDestroy() {
        perfMonitor.release()
    }

    /** One timing of the launch; ended once its step is done. */
    class PerformanceTimingObj(val name: String, val startTime: Long, val data: String?) {
        var endTime = 0L
            private set

        fun end(time: Long) {
            endTime = time
        }

        fun toJson(): JSONObject = JSONObject().apply {
            put("name", name)
            put("startTime", startTime)
            if (endTime > 0) put("endTime", endTime)
            if (data != null) put("data", data)
        }
    }

    /** A dialog the app showed, by the API that showed it, at the time it showed. */
    class DialogShowEntity(val type: String) {
        val cpuTime: Long = SystemClock.elapsedRealtime()
    }

    /** A long task the page reported, with its duration in ms. */
    class LongTaskEntity(val duration: Long)
}
