package com.bytedance.bdp.appbase.service.protocol.device.manager

/** Tells listeners when the user takes a screenshot; the JS API holds one listener of its own. */
interface ICaptureScreenManager {
    fun registerCaptureScreenListener(listener: CaptureScreenListener?)

    fun unregisterCaptureScreenListener(listener: CaptureScreenListener?)

    fun registerCpApiCaptureScreenListener(captureScreenListener: CaptureScreenListener)

    fun unregisterCpApiCaptureScreenListener()

    interface CaptureScreenListener {
        fun onCaptureScreen(path: String?, timestamp: Long)
    }
}
