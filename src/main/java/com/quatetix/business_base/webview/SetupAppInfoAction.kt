package com.quatetix.business_base.webview

/**
 * Because this object is a (String) -> Unit, whenDeviceIdKnown can queue it. When it is called
 * with the device ID, it installs the WebView app-info getter.
 */
internal object SetupAppInfoAction : (String) -> Unit {
    override fun invoke(deviceId: String) {
        applyAppInfo(deviceId)
    }

    fun applyAppInfo(deviceId: String) {
        WebViewInitializer.setupAppInfo(deviceId)
    }
}
