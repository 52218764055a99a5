/*
 * Screens the URLs a WebView is about to load, and the URLs of its iframes, against ignore lists,
 * a schema whitelist and the app's URL permission. The main frame calls interceptUrl directly. For
 * sub frames, checkSubFrameUrl evaluates a bundled asset script, and frame URLs reported back
 * through the ttWebBridge interface go through the same interceptUrl path. A blocked URL is
 * reported to ErrorPageListener on the main thread, and one settings switch gates the whole iframe
 * check.
 */
package com.tt.miniapp.component.nativeview.webview

import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.permission.PermissionService
import com.tt.miniapp.event.Event
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings
import com.tt.miniapp.util.AssetsIoUtil
import com.tt.miniapp.util.Trick4MoneyUtil
import com.tt.miniapp.util.WebviewSchemaUtil
import org.json.JSONArray
import org.json.JSONException

/**
 * a helper which is responsible for WebView load url checking, including main domain & iframe's url.
 */
class WebViewDomainInterceptor(val appContext: BdpAppContext,
                               val webView: WebView,
                               val listener: ErrorPageListener) {

    // 网页加载失败的回调
    interface ErrorPageListener {
        /**
         * Invoked on the main thread; replace is true when the blocked URL came from a sub frame.
         */
        fun onLoadErrorPage(invalidateUrl: String, errorType: String, replace: Boolean)
    }

    companion object {
        private val TAG = "WebViewDomainInterceptor"
        /**
         * Shared by all instances, so the asset script is read once and then reused; a null read
         * leaves it unset, so the next call reads it again.
         */
        @Volatile
        private var mIFrameChecker: String? = null
        private const val JS_INTERFACE = "ttWebBridge"
        private const val SCRIPT_FILE_NAME = "checkIFrame.js"
    }

    /**
     * Matched by exact equality, unlike the substring-matched settings list, so about:blank#top is
     * not ignored by this list.
     */
    private val mDefaultIgnoreUrlList: List<String> = listOf("about:blank", "about:srcdoc")

    init {
        if (isSubFrameCheckEnable()) {
            // Registered only when the switch is on at construction time. WebView calls
            // JavascriptInterface methods on a background thread, which is why errors are later
            // posted to the main thread.
            webView.addJavascriptInterface(object{
                @JavascriptInterface
                fun checkIFrameSrc(it: String?) {
                    if (it != null) {
                        resolveSubFrameSrc(it)
                    }
                }
                }, JS_INTERFACE)
        }
    }

    private fun isSubFrameCheckEnable(): Boolean {
        // Defaults to 1 when the setting is absent, so the iframe check stays on unless the
        // setting turns it off.
        return SettingsDAO.getInt(webView.context.applicationContext,
                1,
                Settings.TT_TMA_SWITCH,
                Settings.TmaSwitch.ENABLE_WEBVIEW_IFRAME_CHECK) == 1
    }

    fun checkSubFrameUrl() {
        if (!isSubFrameCheckEnable()) {
            return
        }
        if (mIFrameChecker == null) {
            BdpLogger.i(TAG, "check script is null load from assets")
            mIFrameChecker = AssetsIoUtil.getFromAssets(
                    webView.context.applicationContext, SCRIPT_FILE_NAME)
        }
        val iFrameChecker = mIFrameChecker
        if (iFrameChecker != null) {
            webView.evaluateJavascript(iFrameChecker) {
                BdpLogger.i(TAG, "eval check iFrame script result:$it")
            }
        }
    }

    private fun resolveSubFrameSrc(iframeList: String) {
        try {
            val jsonArray = JSONArray(iframeList)
            val length = jsonArray.length()
            if (length < 1) {
                return
            }
            for (index in 0 until length) {
                // Entries are converted to text, and empty ones are skipped rather than checked.
                val iframeLink = jsonArray.optString(index)
                if (!TextUtils.isEmpty(iframeLink)) {
                    interceptUrl(iframeLink, true)
                }
            }
        }catch (e: JSONException) {
            BdpLogger.e(TAG, e)
        }
    }

    private val mSettingsIgnoreUrlList: List<String>? = SettingsDAO.getListString(appContext.applicationContext,
            Settings.TT_TMA_SWITCH,
            Settings.TmaSwitch.WEBVIEW_URL_IGNORE_LIST)

    /**
     * Intercept url, return true if should use other ways to handle url, such as show error page or doing nothing.
     * @param url the url to intercept
     * @param isSubFrame whether the url comes from a sub frame
     * @return true if the url is handled here and should not be loaded
     */
    fun interceptUrl(url: String, isSubFrame: Boolean): Boolean{
        val needIgnore = mSettingsIgnoreUrlList?.firstOrNull { url.contains(it) } != null || mDefaultIgnoreUrlList.contains(url)
        if (needIgnore) {
            return false
        }

        val schema = WebviewSchemaUtil.getSchema(url)
        //配置中的schema地址直接走scheme
        //跳转schema
        if (appContext.getService(WebviewSchemaUtil::class.java).isWhiteList("webview_schema", schema)) {
            val isOpenScheme = appContext.getService(WebviewSchemaUtil::class.java).openSchema(schema, url)
            if (!isOpenScheme) {
                BdpLogger.d(TAG, "open scheme error", url)
            }
            return true
        }

        // https与http
        val isHttpOrHttps = appContext.getService(WebviewSchemaUtil::class.java).isDefaultSchema(schema)

        // Any other schema that is not HTTP or HTTPS is always blocked;
        // Trick4MoneyUtil.ignoreWebViewScheme only decides whether the error page is skipped.
        if (!isHttpOrHttps) {
            return if (Trick4MoneyUtil.ignoreWebViewScheme(schema, appContext.appInfo.appId)) {
                true
            } else {
                callbackErrorOnUIThread(url, "webview_schema", isSubFrame)
                true
            }
        }

        val isCheckUrlPermissionResult = appContext
                .getService(PermissionService::class.java)
                .checkUrlPermission("webview", url).isSuccess
        // A denied URL gets the error page and an mp_webview_invalid_domain event whose host field
        // carries the full URL.
        if (!isCheckUrlPermissionResult) {
            callbackErrorOnUIThread(url, "webview", isSubFrame)
            Event.builder("mp_webview_invalid_domain", appContext, null, null)
                    .kv("host", url)
                    .flush()
            return true
        }
        // False means the WebView goes ahead with its normal load.
        return false
    }

    private fun callbackErrorOnUIThread(invalidateUrl: String, errorType: String, replace: Boolean) {
        BdpPool.runOnMain {
            listener.onLoadErrorPage(invalidateUrl, errorType, replace)
        }
    }

}
