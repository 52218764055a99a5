/*
 * Attaches a performance-timing listener to a WebView through a TTWebViewExtension wrapper and
 * forwards only the first-contentful-paint event to a caller-supplied callback, while every other
 * timing event is received and ignored. The callback defaults to an empty lambda, so a call
 * without it registers a listener that does nothing.
 */
package io.flutter.plugins.webviewflutter.extensions

import android.webkit.WebView
import com.bytedance.lynx.webview.extension.TTWebViewExtension
import com.bytedance.lynx.webview.glue.IWebViewExtension

object TTExtensionManager {

    const val FCP = 1

    fun registerRenderingProgress(webview:WebView, onFirstContentfulPaint: () -> Unit = {}) {
        TTWebViewExtension(webview).setPerformanceTimingListener(object :IWebViewExtension.PerformanceTimingListener{
            override fun onBodyParsing() {

            }

            override fun onCustomTagNotify(tag: String?) {

            }

            override fun onDOMContentLoaded() {

            }

            override fun onFirstContentfulPaint() {
                // This is the only event passed on, and the callback runs each time the extension
                // reports it.
                onFirstContentfulPaint.invoke()
            }

            override fun onFirstImagePaint() {

            }

            override fun onFirstMeaningfulPaint() {

            }

            override fun onFirstScreenPaint() {

            }

            override fun onIframeLoaded(iframe: String?) {

            }

            override fun onJSError(error: String?) {

            }

            override fun onNetFinish() {

            }

            override fun onReceivedResponse(response: String?) {

            }

            override fun onReceivedSpecialEvent(event: String?) {

            }

        })
    }

}
