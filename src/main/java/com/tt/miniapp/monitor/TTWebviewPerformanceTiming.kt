package com.tt.miniapp.monitor

import android.os.SystemClock
import com.bytedance.bdp.app.miniapp.ttwebview.IBdpTTWebPerformanceTimingListener
import com.bytedance.bdp.app.miniapp.ttwebview.IBdpTTWebViewExtension
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.tt.miniapphost.monitor.AppEventLogger
import org.json.JSONObject

/**
 * The page-load timings the engine web view reports (body parsing, DOM content loaded, first paints, net finish):
 * each is kept as ms since this web view was made, and all of them go out as one mp_ttwebview_performance_timing
 * monitor event at the first meaningful paint. JS errors and special events are logged.
 */
class TTWebviewPerformanceTiming(private val extension: IBdpTTWebViewExtension) : IBdpTTWebPerformanceTimingListener {
    private val createdAt = SystemClock.elapsedRealtime()
    private val timings = JSONObject()
    private var appContext: BdpAppContext? = null

    fun bindAppContext(appContext: BdpAppContext?) {
        this.appContext = appContext
    }

    private fun mark(name: String) {
        synchronized(timings) { if (!timings.has(name)) timings.put(name, SystemClock.elapsedRealtime() - createdAt) }
    }

    override fun onBodyParsing() = mark("body_parsing")

    override fun onDOMContentLoaded() = mark("dom_content_loaded")

    override fun onFirstContentfulPaint() = mark("first_contentful_paint")

    override fun onFirstImagePaint() = mark("first_image_paint")

    override fun onFirstMeaningfulPaint() {
        mark("first_meaningful_paint")
        val data = synchronized(timings) { JSONObject(timings.toString()) }
        AppEventLogger.logEvent(appContext, null, null, "mp_ttwebview_performance_timing", null, data, null)
    }

    override fun onFirstScreenPaint() = mark("first_screen_paint")

    override fun onNetFinish() = mark("net_finish")

    override fun onCustomTagNotify(tag: String?) {
        BdpLogger.d(TAG, "customTag", tag)
    }

    override fun onIframeLoaded(iframeSrc: String?) {
        BdpLogger.d(TAG, "iframeLoaded", iframeSrc)
    }

    override fun onJSError(msg: String?) {
        BdpLogger.e(TAG, "jsError", msg)
    }

    override fun onReceivedResponse(response: String?) {
        mark("received_response")
    }

    override fun onReceivedSpecialEvent(eventInfo: String?) {
        BdpLogger.d(TAG, "specialEvent", eventInfo)
    }

    companion object {
        private const val TAG = "TTWebviewPerformanceTiming"
    }
}
