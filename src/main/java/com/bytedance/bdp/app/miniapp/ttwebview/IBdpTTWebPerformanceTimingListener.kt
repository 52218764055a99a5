package com.bytedance.bdp.app.miniapp.ttwebview

/**
 * The TT web view kernel's page-load timing events, as it reports them.
 */
interface IBdpTTWebPerformanceTimingListener {
    fun onBodyParsing()

    fun onDOMContentLoaded()

    fun onFirstContentfulPaint()

    fun onFirstImagePaint()

    fun onFirstMeaningfulPaint()

    fun onFirstScreenPaint()

    fun onNetFinish()

    fun onCustomTagNotify(tag: String?)

    fun onIframeLoaded(iframeSrc: String?)

    fun onJSError(msg: String?)

    fun onReceivedResponse(response: String?)

    fun onReceivedSpecialEvent(eventInfo: String?)
}
