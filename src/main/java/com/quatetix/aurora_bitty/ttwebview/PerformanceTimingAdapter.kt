/*
 * Relays every performance timing event from the WebView extension to an
 * IBdpTTWebPerformanceTimingListener, calling the method of the same name. Nothing is filtered,
 * reordered or moved to another thread, so the Bdp listener runs on whichever thread the extension
 * calls from.
 */
package com.quatetix.aurora_bitty.ttwebview

import com.bytedance.bdp.app.miniapp.ttwebview.IBdpTTWebPerformanceTimingListener
import com.bytedance.lynx.webview.glue.IWebViewExtension

class PerformanceTimingAdapter(
    private val bdpListener: IBdpTTWebPerformanceTimingListener
) : IWebViewExtension.PerformanceTimingListener {
    override fun onBodyParsing() {
        bdpListener.onBodyParsing()
    }

    override fun onDOMContentLoaded() {
        bdpListener.onDOMContentLoaded()
    }

    override fun onFirstContentfulPaint() {
        bdpListener.onFirstContentfulPaint()
    }

    override fun onFirstImagePaint() {
        bdpListener.onFirstImagePaint()
    }

    override fun onFirstMeaningfulPaint() {
        bdpListener.onFirstMeaningfulPaint()
    }

    override fun onFirstScreenPaint() {
        bdpListener.onFirstScreenPaint()
    }

    override fun onNetFinish() {
        bdpListener.onNetFinish()
    }

    /**
     * String arguments are passed on unchanged, nulls included, so the Bdp listener must accept
     * null.
     */
    override fun onCustomTagNotify(tag: String?) {
        bdpListener.onCustomTagNotify(tag)
    }

    override fun onIframeLoaded(iframeSrc: String?) {
        bdpListener.onIframeLoaded(iframeSrc)
    }

    override fun onJSError(msg: String?) {
        bdpListener.onJSError(msg)
    }

    override fun onReceivedResponse(response: String?) {
        bdpListener.onReceivedResponse(response)
    }

    override fun onReceivedSpecialEvent(eventInfo: String?) {
        bdpListener.onReceivedSpecialEvent(eventInfo)
    }
}
