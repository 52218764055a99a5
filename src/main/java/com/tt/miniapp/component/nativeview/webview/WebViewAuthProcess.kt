/*
 * Injects a settings-driven script into a WebView and exposes a JavaScript bridge through which
 * page scripts report events. At construction the BDP_WEBVIEW_AUTH switches are read, and when the
 * all switch equals 1, JsBridge is registered under "ttWebBridge". webViewAuthProcess runs at most
 * once per instance. It loads rwvapi.js from the base bundle into a static cache shared across
 * instances, sets window.__webviewAPISwitch__ to a JSON object of the switches, and then evaluates
 * the script. Page scripts call mpAuthEvent with a JSON event. That event name, paired with the
 * page URL, is passed to InnerEventHelper.
 */
package com.tt.miniapp.component.nativeview.webview

import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import android.text.TextUtils

import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleService
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.bdpbase.util.IOUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.event.InnerEventHelper
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings
import com.tt.miniapphost.util.ElapsedTimer

import org.json.JSONObject

class WebViewAuthProcess(
    private val appContext: BdpAppContext, private val webView: WebView
) {

    companion object {
        private const val TAG = "WebViewAuthProcess"

        @Volatile
        private var mWebViewAuthProcess: String? = null

        private const val JS_INTERFACE = "ttWebBridge"
        private const val SCRIPT_FILE_WW_NAME = "rwvapi.js"
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Set before the file is read, so a missing script still marks this instance as done and later
     * calls return early.
     */
    private var rwvApiInjected = false

    private val allSwitch =
        SettingsDAO.getInt(appContext.applicationContext, 1,
            Settings.BDP_WEBVIEW_AUTH, Settings.BdpWebViewAuth.ENABLE_ALL)

    /**
     * Bitwise and with allSwitch: allSwitch 1 and location 1 give 1, while allSwitch 0 gives 0
     * whatever the location setting is.
     */
    private val locationSwitch =
        allSwitch and SettingsDAO.getInt(appContext.applicationContext, 1,
            Settings.BDP_WEBVIEW_AUTH, Settings.BdpWebViewAuth.ENABLE_LOCATION)

    private val clipboardSwitch =
        allSwitch and SettingsDAO.getInt(appContext.applicationContext, 1,
            Settings.BDP_WEBVIEW_AUTH, Settings.BdpWebViewAuth.ENABLE_CLIPBOARD)

    private val recorderSwitch =
        allSwitch and SettingsDAO.getInt(appContext.applicationContext, 1,
            Settings.BDP_WEBVIEW_AUTH, Settings.BdpWebViewAuth.ENABLE_RECORDER)

    private val enableGeolocationPermissions = SettingsDAO.getInt(appContext.applicationContext, 1,
        Settings.BDP_WEBVIEW_AUTH, Settings.BdpWebViewAuth.ENABLE_GEO_LOCATION_PERMISSIONS)

    /**
     * True only when the setting is exactly 1; unlike the masked switches, it is not combined with
     * allSwitch.
     */
    fun enableGeolocationPermissions(): Boolean {
        return enableGeolocationPermissions == 1
    }


    /**
     * Not masked by allSwitch, unlike location, clipboard and recorder; the raw value goes into
     * the switch JSON.
     */
    private val enableBridgeLocation = SettingsDAO.getInt(appContext.applicationContext, 1,
            Settings.BDP_WEBVIEW_AUTH, Settings.BdpWebViewAuth.ENABLE_BRIDGE_LOCATION)

    private val enableBridgeClipboard = SettingsDAO.getInt(appContext.applicationContext, 1,
        Settings.BDP_WEBVIEW_AUTH, Settings.BdpWebViewAuth.ENABLE_BRIDGE_CLIPBOARD)

    /**
     * Runs after the property initializers declared above it, so allSwitch is already read when
     * enableJs is checked.
     */
    init {
        if (enableJs()) {
            webView.addJavascriptInterface(JsBridge(), JS_INTERFACE)
        }
    }

    /**
     * The same test gates both bridge registration and script injection.
     */
    fun enableJs(): Boolean {
        return allSwitch == 1
    }

    /**
     * Declared inner so it can reach webView and appContext of the owning instance.
     */
    inner class JsBridge {

        @JavascriptInterface
        fun mpAuthEvent(event: String?) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(event),
                    this,
                    changeQuickRedirect,
                    false,
                    71960
                ).isSupported
            ) {
                return
            }
            event?.let {
                try {
                    val eventName = JSONObject(it).optString("event")
                    // webView.url is read through the chain because WebView methods must be called
                    // on the main thread, and JavascriptInterface calls arrive on another thread.
                    if (!TextUtils.isEmpty(eventName)) {
                        // read the page url on the main thread, then report it on the logic thread
                        Chain.create().runOnMain().map { _ -> webView.url }.runOnLogic()
                            .map {
                                InnerEventHelper.mpInvokeWebViewComponentUnSafeApi(
                                    appContext, eventName, it
                                )
                            }.start()
                    }
                } catch (e: Exception) {
                    BdpLogger.e(TAG, e)
                }
                // Placed after the try, so the raw event is logged even when parsing failed.
                BdpLogger.d(TAG, "event:$it")
            }
        }
    }


    /**
     * When isBackup is true, a log line and InnerEventHelper.mpOnPageStartNotExecute run before
     * the normal injection steps.
     */
    fun webViewAuthProcess(isBackup: Boolean = false) {
        // The Boolean is passed to the proxy as byte 1 or 0.
        if (PatchProxy.proxy(
                arrayOf<Any>(if (isBackup) 1.toByte() else 0.toByte()),
                this,
                WebViewAuthProcess.changeQuickRedirect,
                false,
                71963
            ).isSupported
        ) {
            return
        }
        if (!enableJs()) {
            BdpLogger.i(TAG, "webView auth: js inject feature is closed")
            return
        }
        if (rwvApiInjected) {
            return
        }
        rwvApiInjected = true
        if (isBackup) {
            BdpLogger.i(TAG, "execute webViewAuthProcess for backup")
            InnerEventHelper.mpOnPageStartNotExecute(appContext)
        }
        val startTime = ElapsedTimer.uptimeNow()
        if (mWebViewAuthProcess == null) {
            val file = appContext.getService(MiniAppBaseBundleService::class.java)
                .getFile(SCRIPT_FILE_WW_NAME)
            // Returns without evaluating anything; mWebViewAuthProcess stays null, so another
            // instance will try the read again.
            if (!file.exists()) {
                BdpLogger.i(TAG, "js file $SCRIPT_FILE_WW_NAME not exist")
                return
            }
            mWebViewAuthProcess = IOUtils.readString(file.absolutePath, "utf-8")
            BdpLogger.i(TAG, "load file $SCRIPT_FILE_WW_NAME costTime: ${ElapsedTimer.elapsedSince(startTime)}")
        }
        // With every switch at 1 this becomes
        // {"location":1,"clipboard":1,"recorder":1,"bridgeLocation":1,"bridgeClipboard":1}.
        val s = JSONObject()
        s.put("location", locationSwitch)
        s.put("clipboard", clipboardSwitch)
        s.put("recorder", recorderSwitch)
        s.put("bridgeLocation", enableBridgeLocation)
        s.put("bridgeClipboard", enableBridgeClipboard)
        BdpLogger.d(TAG, "switch:$s")
        // The switch object is assigned in a call made before the script is evaluated.
        webView.evaluateJavascript("window.__webviewAPISwitch__=$s", null)
        mWebViewAuthProcess?.let {
            webView.evaluateJavascript(
                it,
                object : ValueCallback<String> {
                    override fun onReceiveValue(s: String?) {
                        if (PatchProxy.proxy(
                                arrayOf<Any?>(s),
                                this,
                                WebViewAuthProcess.changeQuickRedirect,
                                false,
                                71961
                            ).isSupported
                        ) {
                            return
                        }
                        // startTime was taken before any file read, so on the first injection the
                        // logged cost includes loading the file.
                        BdpLogger.i(TAG, "eval script result:$s costTime:", ElapsedTimer.elapsedSince(startTime))
                    }

                }
            )
        }
    }
}
