/*
 * Declares the service contract for the TTWebView kernel in a mini-app host. It covers downloading
 * the kernel with a load listener, asking whether the process or a given WebView uses it, and
 * creating a per-WebView extension. It also covers hot reload and reading the kernel version and
 * v8pipe handles. isFeatureSupport takes one of the Int codes 1 to 5 below.
 */
package com.bytedance.bdp.app.miniapp.ttwebview

import android.webkit.WebView
import com.bytedance.bdp.bdpbase.service.IBdpService

interface BdpTTWebSupportService : IBdpService {

    /**
     * These values overlap with the FEATURE_ codes in IBdpTTWebViewExtension, so pass each code
     * only to the isFeatureSupport of its own interface.
     */
    companion object {

        /**
         * 功能支持常量
         */

        /**
         * v8pipe
         */
        const val FEATURE_V8PIPE = 1

        /**
         * 支持主动下载so
         */
        const val FEATURE_ACTIVE_DOWNLOAD = 2

        /**
         * 是否支持mixRender插件
         */
        const val FEATURE_MIXRENDER_PLUGIN = 3

        /**
         * 是否支持热更so
         */
        const val FEATURE_HOT_RELOAD = 4

        /**
         * 是否支持嵌入式相机
         */
        const val FEATURE_EMBED_CAMERA = 5
    }

    fun tryDownloadKernel(autoLoad:Boolean, listener: IBdpTTWebLoadListener, processName: String)

    fun isTTWebView(): Boolean

    fun getFailInfo() : String

    /**
     * Checks one specific WebView instance, unlike the no-argument form.
     */
    fun isTTWebView(webview: WebView):Boolean

    /**
     * Null means the WebView gets no extension, which is what the default implementation returns
     * unless patched.
     */
    fun createTTWebViewExtension(webview: WebView): IBdpTTWebViewExtension?

    fun executeHotReload()

    /**
     * 获取内核so的版本信息
     */
    fun getLoadSoVersionCode(): String


    /**
     * 返回内核层实现的v8pipe接口，不支持时可能为null
     */
    fun getV8pipeInterfaces() : LongArray?


    fun isFeatureSupport(feature: Int): Boolean

}
