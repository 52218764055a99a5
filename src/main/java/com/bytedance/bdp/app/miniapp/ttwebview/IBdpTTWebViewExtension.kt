/*
 * Declares the per-WebView extension returned by createTTWebViewExtension. It covers touch-hit
 * callbacks, asynchronous blank detection, the component plugin manager, performance timing,
 * platform-view layers and per-view feature switches.
 */
package com.bytedance.bdp.app.miniapp.ttwebview

import android.view.View
import android.webkit.ValueCallback
import org.json.JSONObject

interface IBdpTTWebViewExtension {

    /**
     * These are codes for enableFeature and isFeatureSupport on this interface, separate from the
     * service's FEATURE_ codes even where the numbers match.
     */
    companion object {
        const val FEATURE_RENDER_IN_BROWSER = 1
        const val FEATURE_RENDER_EMBED = 2
    }

    fun setWebTouchHitCallback(intersectWebEventWhitelist: Array<String>?, valueCallback: ValueCallback<JSONObject>?)

    /**
     * The result arrives later through the listener's onDetectResult, not as a return value.
     */
    fun blankDetectAsync(sample: Int?, listener: IBdpTTWebBlankDetectListener)

    fun setupComponentPluginManager():  IBdpTTWebComponentPluginManager

    fun setPerformanceTimingListener(listener: IBdpTTWebPerformanceTimingListener)

    fun setPlatformViewLayersScrollListener(listener: IBdpTTWebPlatformViewLayersScrollListener)

    fun enableFeature(feature: Int): Boolean

    fun isFeatureSupport(feature: Int): Boolean

    fun getPerformanceTiming(): String?

    fun getLoadingStatusCode(): Long

    fun  registerPlatformView(view: View?, type: Int)
}
