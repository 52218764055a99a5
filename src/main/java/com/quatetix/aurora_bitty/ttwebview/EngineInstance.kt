/*
 * Wraps a WebView in a TTWebViewExtension and exposes it through IBdpTTWebViewExtension, mostly by
 * passing calls straight through. Construction fails unless the support service accepts the
 * WebView, so every method can rely on the extension existing. Listener setters wrap the caller's
 * listener in an adapter from this package first. Blank detection wraps the listener in a private
 * callback that converts the extension's result and stamps it with the elapsed time.
 */
package com.quatetix.aurora_bitty.ttwebview

import android.os.SystemClock
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView

import com.bytedance.bdp.app.miniapp.ttwebview.BdpTTWebSupportService
import com.bytedance.bdp.app.miniapp.ttwebview.IBdpTTWebBlankDetectListener
import com.bytedance.bdp.app.miniapp.ttwebview.IBdpTTWebComponentPluginManager
import com.bytedance.bdp.app.miniapp.ttwebview.IBdpTTWebPerformanceTimingListener
import com.bytedance.bdp.app.miniapp.ttwebview.IBdpTTWebPlatformViewLayersScrollListener
import com.bytedance.bdp.app.miniapp.ttwebview.IBdpTTWebViewExtension
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.lynx.webview.extension.TTWebViewExtension

import org.json.JSONObject

internal class EngineInstance(
    webView: WebView
) : IBdpTTWebViewExtension {
    companion object {
        private val TAG =
            "com.quatetix.aurora_bitty.ttwebview.BdpTTWebViewExtensionImpl"
    }

    /**
     * Serves one blankDetectAsync request, holding the caller's listener and the start time taken
     * just before the request was made.
     */
    private class BlankDetectCallback(
        private val listener: IBdpTTWebBlankDetectListener, private val startTime: Long
    ) : TTWebViewExtension.a_2 {

        override fun a(blankResult: TTWebViewExtension.a_2.a_3?) {
            // A null result is still reported, as a failed detection with an error message, so the
            // listener hears back on this path too.
            if (blankResult == null) {
                val result = IBdpTTWebBlankDetectListener.TTWebViewBlankDetectResult(false)
                result.errMsg = "TTWebView blank detect error"
                // Measured on the monotonic elapsedRealtime clock: a start of 1000 ms and a
                // callback at 1350 ms gives 350.
                result.duration =
                    SystemClock.elapsedRealtime() - startTime
                listener.onDetectResult(result)
                return
            }

            val result: IBdpTTWebBlankDetectListener.TTWebViewBlankDetectResult =
                IBdpTTWebBlankDetectListener.TTWebViewBlankDetectResult(
                    blankResult.a, blankResult.b, blankResult.c
                )
            // pureColorArgb is copied from d only when c is set and keeps its default otherwise;
            // colorCounts and duration are filled in either way.
            if (blankResult.c) {
                result.pureColorArgb = blankResult.d
            }
            result.colorCounts = blankResult.f
            result.duration = SystemClock.elapsedRealtime() - startTime
            listener.onDetectResult(result)
        }
    }

    private val extension: TTWebViewExtension

    init {
        val service = BdpManager.getInst().getService(
            BdpTTWebSupportService::class.java
        )
        // The constructor throws IllegalStateException here, so callers must check the WebView
        // type first or catch the exception.
        if (!service.isTTWebView(webView)) {
            throw IllegalStateException("TTWebViewExtension can only be created for TTWebView")
        }
        extension = TTWebViewExtension(webView)
    }

    override fun getLoadingStatusCode(): Long {
        return extension.getLoadingStatusCode()
    }

    override fun getPerformanceTiming(): String {
        return extension.getPerformanceTiming()
    }

    /**
     * Each call builds and registers a new factory and returns that same object as the plugin
     * manager, so calling twice registers two factories.
     */
    override fun setupComponentPluginManager(): IBdpTTWebComponentPluginManager {
        BdpLogger.d(
            TAG, "plugin factory added"
        )
        val factory: NativeComponentPluginFactory =
            NativeComponentPluginFactory()
        extension.addPluginFactory(factory)
        return factory
    }

    override fun enableFeature(feature: Int): Boolean {
        // Only feature 2 is handled, and it returns whatever the extension reports; any other
        // value returns false without reaching the extension.
        if (feature == 2) {
            BdpLogger.i(
                TAG, "try enable surface feature"
            )
            return extension.enableFeature("mixrender_embed_mode", true)
        }
        return false
    }

    override fun isFeatureSupport(feature: Int): Boolean {
        // Only feature 1 is queried; every other value reports unsupported.
        if (feature == 1) {
            return extension.isTTRenderEnabled("1110018")
        }
        return false
    }

    override fun setPerformanceTimingListener(
        listener: IBdpTTWebPerformanceTimingListener
    ) {
        extension.setPerformanceTimingListener(
            com.quatetix.aurora_bitty.ttwebview.PerformanceTimingAdapter(
                listener
            )
        )
    }

    override fun setPlatformViewLayersScrollListener(
        listener: IBdpTTWebPlatformViewLayersScrollListener
    ) {
        extension.setPlatformViewLayersScrollListener(
            com.quatetix.aurora_bitty.ttwebview.ScrollListenerAdapter(
                listener
            )
        )
    }

    override fun setWebTouchHitCallback(
        strings: Array<String>?, jsonObjectValueCallback: ValueCallback<JSONObject>?
    ) {
        extension.setTouchHitTestListener(
            strings, jsonObjectValueCallback
        )
    }

    override fun blankDetectAsync(
        detectType: Int?, listener: IBdpTTWebBlankDetectListener
    ) {
        // Taken before the request starts, so the duration covers the whole asynchronous
        // detection.
        val startTime = SystemClock.elapsedRealtime()
        extension.blankDetectAsync(
            BlankDetectCallback(
                listener, startTime
            ), detectType
        )
    }

    override fun registerPlatformView(
        view: View?, viewId: Int
    ) {
        extension.registerPlatformView(view, viewId)
    }
}
