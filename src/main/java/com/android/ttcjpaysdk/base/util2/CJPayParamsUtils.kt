package com.android.ttcjpaysdk.base.util2

import android.text.TextUtils
import com.android.ttcjpaysdk.base.CJPayAppContext
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils
import org.json.JSONObject

/**
 * The cashier server's address and the common parts of its requests: the gateway's form fields
 * (method, biz_content, app and merchant ids) and headers.
 */
object CJPayParamsUtils {
    /** The server's base url: the settings' host, else the release or sandbox (server type 2) host. */
    @JvmStatic
    fun getServerUrl(): String {
        val host = CJPaySettingsManager.getInstance().getHost()
        if (!TextUtils.isEmpty(host)) return "https://$host"
        return if (TTCJPayUtils.getInstance().serverType == 2) "https://cashier-sandbox.local" else "https://cashier.local"
    }

    @JvmStatic
    fun getBaseUrl(): String = getServerUrl()

    @JvmStatic
    fun getHost(): String = android.net.Uri.parse(getServerUrl()).host ?: ""

    /** The web view's cookies for the cashier server, empty when there are none. */
    @JvmStatic
    fun getCookie(): String = try {
        android.webkit.CookieManager.getInstance().getCookie(getServerUrl()) ?: ""
    } catch (e: Exception) {
        ""
    }

    /** The gateway form: method, biz_content and the app/merchant ids when given. */
    @JvmStatic
    fun buildParams(method: String?, bizContent: String?, merchantId: String?, appId: String?): Map<String, String> {
        val params = HashMap<String, String>()
        params["method"] = method ?: ""
        params["format"] = "JSON"
        params["charset"] = "utf-8"
        params["biz_content"] = bizContent ?: ""
        if (!TextUtils.isEmpty(merchantId)) params["merchant_id"] = merchantId!!
        if (!TextUtils.isEmpty(appId)) params["app_id"] = appId!!
        return params
    }

    @JvmStatic
    fun getHttpData(method: String?, bizContent: String?, appId: String?, merchantId: String?): Map<String, String> =
        buildParams(method, bizContent, merchantId, appId)

    /** The headers every cashier request carries, with the caller's extras on top. */
    @JvmStatic
    fun buildHeaders(url: String?, method: String?, extra: Map<String, String>?): Map<String, String> {
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/x-www-form-urlencoded"
        if (!TextUtils.isEmpty(CJPayAppContext.ttEnv)) headers["X-TT-ENV"] = CJPayAppContext.ttEnv
        if (!TextUtils.isEmpty(method)) headers["method"] = method!!
        extra?.let { headers.putAll(it) }
        return headers
    }

    @JvmStatic
    fun getNetHeaderData(url: String?, method: String?, extra: Map<String, String>?): Map<String, String> =
        buildHeaders(url, method, extra)

    @JvmStatic
    fun commonParams(url: String?, method: String?, extra: Map<String, String>?): Map<String, String> =
        buildHeaders(url, method, extra)

    /** The fields every cashier log event carries. */
    @JvmStatic
    fun getCommonLogParams(merchantId: String?, appId: String?): JSONObject {
        val params = JSONObject()
        params.put("merchant_id", merchantId ?: "")
        params.put("app_id", appId ?: "")
        params.put("aid", CJPayAppContext.aid ?: "")
        return params
    }
}
