package com.bytedance.android.monitorV2.webview.detection

import android.webkit.WebView
import com.bytedance.android.monitorV2.util.ErrorReporter

object TtWebViewDetector {

    // TTWebSdk is looked up by reflection so the SDK stays optional at runtime
    fun isUsingTtWebView(view: WebView): Boolean {
        return try {
            val clazz = Class.forName("com.bytedance.lynx.webview.TTWebSdk")
            val method = clazz.getDeclaredMethod("isTTWebView", WebView::class.java)
            method.invoke(null, view) as Boolean
        } catch (e: Exception) {
            // Any failure, such as the SDK class or method being absent, is reported and counts as
            // not TTWebView.
            ErrorReporter.report(e)
            false
        }
    }
}
