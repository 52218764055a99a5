/*
 * Assembles the parts of a network request made on behalf of a third-party mini app: the referer,
 * the user agent, any extra URL query parameters, the cookie header and the map of response
 * headers. Feature switches are read from MiniAppSettingsHelper on each call; only the inner
 * domain list is cached. The cookie path first asks isAppendHostLoginCookie, then
 * mergeCpRequestCookies, which layers cookies from the mini app's cookie jar, the host and the
 * caller into one string.
 */
package com.bytedance.bdp.app.miniapp.business.net.impl

import android.content.Context
import android.net.Uri
import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleManager
import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleService
import com.bytedance.bdp.app.miniapp.business.appconfig.contextservice.AppConfigManager
import com.bytedance.bdp.app.miniapp.business.net.cookie.MiniAppCookieJar
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.domains.DomainWhitelist
import com.bytedance.bdp.appbase.request.contextservice.entity.RequestHeaders
import com.bytedance.bdp.appbase.service.protocol.device.DeviceInfoService
import com.bytedance.bdp.appbase.service.protocol.host.HostInfoService
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetHeaders
import com.tt.miniapp.AppbrandConstant
import com.tt.miniapp.net.NetBusFlavor
import com.tt.miniapp.settings.data.MiniAppSettingsHelper
import com.tt.miniapp.settings.data.MiniAppSettingsHelper.optListString
import com.tt.miniapp.settings.keys.Settings
import com.tt.miniapp.util.ToolUtils
import com.tt.miniapphost.host.AppLifecycleReporter
import java.net.HttpURLConnection

/**
 * 第三方Cp通用网络请求Helper
 */
object CpRequestHelper {

    /**
     * Computed once, on first access. It falls back to the DomainWhitelist rules when NetBusFlavor
     * returns null or an empty list.
     */
    private val innerDomainsDelegate by lazy {
        NetBusFlavor.getInnerDomainList().let {
            if (it.isNullOrEmpty()) DomainWhitelist.DomainRules.domains else it
        }
    }

    fun getInnerDomains() = innerDomainsDelegate

    /**
     * use http2
     */
    fun isEnableCpHttp2(): Boolean {
        // Returns false when the config is missing or has no enable_http2 entry.
        return MiniAppSettingsHelper.getSettings(Settings.BDP_TTREQUEST_CONFIG)
            ?.optBoolean("enable_http2") ?: false
    }

    @JvmStatic
    fun buildRequestReferer(context: BdpAppContext): String {

        return buildRequestReferer(context.appInfo.appId, context.appInfo.version)
    }

    @JvmStatic
    fun buildRequestUserAgent(context: BdpAppContext?): String {
        val baseBundleService = context?.getService(MiniAppBaseBundleService::class.java)
        // Falls back to the manager's current version info when there is no context, no service,
        // or the service has no version info.
        val baseVersionInfo = baseBundleService?.versionInfo ?: MiniAppBaseBundleManager.currentVersionInfo
        return ToolUtils.getCustomUA(baseVersionInfo)
    }

    /**
     * 是任意门的CP  true:是
     */
    private fun isAnyWhereDoorCp(appId: String): Boolean {
        // Returns false when the proxy settings or their app list are missing.
        val list = MiniAppSettingsHelper.getSettings(Settings.TT_TMA_PROXY_LIST.toString())?.run {
            optListString(Settings.TmaProxyList.APP_LIST.toString())
        }

        return list?.contains(appId) ?: false
    }

    /**
     * 是否为gadget请求加上host侧的登陆态cookie
     */
    fun isAppendHostLoginCookie(appId: String): Boolean {
        // The block list is checked first, so a blocked app gets false even when the enable flag
        // is true.
        MiniAppSettingsHelper.getSettings(Settings.BDP_REQUEST_COOKIE_CONFIG.toString())?.run {
            val list =
                optListString(
                    Settings.BdpRequestCookieConfig.BLOCK_LIST.toString()
                )
            if (list != null && list.contains(appId)) {
                return false
            }
        }

        MiniAppSettingsHelper.getSettings(Settings.BDP_REQUEST_COOKIE_CONFIG.toString())?.run {
            // The enable flag defaults to true. With no cookie config at all, the method also
            // returns true.
            return this.optBoolean(
                Settings.BdpRequestCookieConfig.ENABLE_APPEND_COOKIE.toString(),
                true
            )
        }

        return true
    }

    /**
     * "sessionid=1;uid=2" -> <"sessionid","1"> <"uid","2">
     */
    private fun parseCookie(cookie: String): Map<String, String> {
        // The string is split at the first '=' of each item and both sides are trimmed, so " a = 1
        // ;b=x=y; c" gives {a=1, b=x=y}. Items with no '=' are dropped, and a repeated name keeps
        // its last value.
        return HashMap<String, String>().apply {
            val cookieSplit = cookie.split(";")
            for (itemCookie in cookieSplit) {
                val indexOfEqualSign = itemCookie.indexOf('=')
                if (indexOfEqualSign != -1) {
                    val cookieName = itemCookie.substring(0, indexOfEqualSign).trim()
                    val cookieValue = itemCookie.substring(indexOfEqualSign + 1).trim()

                    put(cookieName, cookieValue)
                }
            }
        }
    }

    @JvmStatic
    fun buildCpDomainCookie(context: BdpAppContext?, url: String): String? {
        context ?: return null
        // Returns null when there is no context, no cookie config, or storing is turned off.
        return context.getService(AppConfigManager::class.java).appConfig?.cookieConfig?.takeIf { it.enableStore }
            ?.let { MiniAppCookieJar.with(context)?.getCookieString(url) }
    }

    @JvmStatic
    fun buildRequestReferer(appId: String?, appVersion: String?): String {
        return StringBuilder().apply {
            append(AppbrandConstant.OpenApi.getInst().requestRefere)
            // The query is added only when both values are present; otherwise only the base
            // referer is returned. For example, appid "x" and version "1" give base +
            // "?appid=x&version=1".
            if (appId != null && appVersion != null) {
                append("?appid=").append(appId)
                append("&version=").append(appVersion)
            }
        }.toString()
    }

    // 任意门的CP，需要在请求url带上device_id和aid参数
    fun buildCpRequestUrl(context: BdpAppContext, url: String): String {
        return if (isAnyWhereDoorCp(context.appInfo.appId!!)) {
            val deviceId =
                context.getService(DeviceInfoService::class.java).realtimeDeviceInfo.deviceId
            val appId =
                context.getService(HostInfoService::class.java).regularHostAppInfo.appId
            // Adds the device id and the host's own app id as "aid" after any query the URL
            // already has. The inner return exits the method directly.
            return Uri.parse(url).buildUpon()
                .appendQueryParameter("device_id", deviceId)
                .appendQueryParameter("aid", appId)
                .build().toString()
        } else {
            url
        }
    }

    fun buildCpResultHeader(headers: BdpNetHeaders, responseCode: Int): RequestHeaders {
        val resultHeaders = HashMap<String, String>(headers.headerList.size)
        for (header in headers.headerList) {
            // A header name seen again is joined to the earlier value with a comma, so two values
            // "a" and "b" become "a,b". An earlier empty value is overwritten instead.
            if (resultHeaders[header.name]?.isEmpty() != false) {
                resultHeaders[header.name] = header.value
            } else {
                resultHeaders[header.name] = "${resultHeaders[header.name]},${header.value}"
            }
        }
        // When a response of 400 or above has no headers, a "code" entry is added so the caller
        // still gets the status.
        if (resultHeaders.isEmpty() && responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
            resultHeaders["code"] = responseCode.toString()
        }
        return RequestHeaders(resultHeaders)
    }

    /**
     * 合并来自用户request、cookiejar存储和主端的cookie
     */
    fun mergeCpRequestCookies(
        context: Context,
        appId: String,
        url: String,
        requestCookies: List<String>?,
        useHostForce: Boolean,
        useCpSession: Boolean,
        useHostUid: Boolean
    ): String? {
        // Non-empty requestCookies alone is enough to continue, even when all three flags are
        // false.
        if (requestCookies.isNullOrEmpty() && !useHostForce && !useHostUid && !useCpSession) {
            // 如果用户没有设置cookie，并且不使用任何存储的cookie，则直接返回null
            return null
        }

        // The sources are applied in this order: cookie jar, host cookies, host uid, request
        // cookies. Each later source overwrites a cookie of the same name set by an earlier one.
        val mergeMap = HashMap<String, String>()

        // 小程序侧cookiejar
        if (useCpSession) {
            val cookies = MiniAppCookieJar.with(context, appId).getCookies(url)
            for (cookie in cookies) {
                mergeMap[cookie.name] = cookie.value
            }
        }
        // 使用主端cookie
        if (useHostForce) {
            val hostCookies = AppLifecycleReporter.getHostCookies(url)
            hostCookies?.let {
                parseCookie(hostCookies).forEach {
                    mergeMap[it.key] = it.value
                }
            }
        }
        // 使用主端uid
        if (useHostUid) {
            val hostCookies = AppLifecycleReporter.getHostUidCookies()
            hostCookies?.let {
                parseCookie(hostCookies).forEach {
                    mergeMap[it.key] = it.value
                }
            }
        }
        // 直接传入cookies
        requestCookies?.forEach { cookie ->
            cookie.let {
                parseCookie(it).forEach {
                    mergeMap[it.key] = it.value
                }
            }
        }

        // The order of the pairs follows HashMap iteration, so it is not the insertion order.
        val list: MutableList<String> = java.util.ArrayList<String>(mergeMap.size)

        for ((key, value) in mergeMap) {
            list.add("$key=$value")
        }

        // Pairs are joined with ";" and no space. If every enabled source turns out empty, this
        // returns an empty string rather than null.
        return list.joinToString(";")
    }
}
