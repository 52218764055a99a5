/*
 * Decides whether a mini program may reach a URL for a given call type, such as request, download,
 * upload, socket, webview or appids. checkUrlPermission rejects empty URLs and checks the scheme
 * against a per-type protocol list. It can skip the domain step for local-dev, preview or
 * whitelisted apps; otherwise it matches the host, or the app_id query parameter, against the
 * DomainService list for that type. isSafeDomain reduces the result to a boolean. Every
 * non-abstract method except isSafeDomain first lets PatchProxy supply the result.
 */
package com.bytedance.bdp.appbase.service.protocol.permission

import android.net.Uri
import android.text.TextUtils
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendOperateResult
import com.bytedance.bdp.appbase.core.AppInfo
import com.bytedance.bdp.appbase.service.protocol.domains.DomainService
import com.bytedance.bdp.appbase.service.protocol.permission.entity.UrlPermissionError
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject

abstract class PermissionService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    private val TAG = "PermissionService"

    abstract fun isApiInBlockList(api: String): Boolean

    abstract fun hasWhiteListApiPermission(api: String): Boolean

    /**
     * Delegates to checkUrlPermission, so overriding that method also changes this answer. The
     * failure reason is discarded.
     */
    open fun isSafeDomain(type: String, url: String): Boolean {
        return checkUrlPermission(type, url).isSuccess
    }

    /**
     * 兼容问题：移动端在使用webview白名单验证的时候，需要验证是否为白名单域名或者其子域名。单纯使用contains来判断是有问题的，会把恰好包含白名单域名字符串的其他域名
     *           误认为其子域名。这里只接受与白名单域名完全相同，或以".白名单域名"结尾的子域名。
     * 但这个改动，我们只在webview白名单里面生效，其他白名单还是用的contains的逻辑。
     */
    private fun isDomainMatch(host: String, domain: String): Boolean {
        // A leading dot on the list entry is dropped, so ".example.com" and "example.com" behave
        // alike. With that entry, "example.com" and "a.EXAMPLE.com" match. "badexample.com" fails
        // because it lacks the ".example.com" suffix. An entry of just "." becomes empty and never
        // matches.
        val fix = PatchProxy.proxy(arrayOf(host, domain), this, changeQuickRedirect, false, 13450)
        if (fix.isSupported) {
            return fix.result as Boolean
        }
        val normalizedDomain = domain.removePrefix(".")
        if (normalizedDomain.isEmpty()) {
            return false
        }
        return host.equals(normalizedDomain, ignoreCase = true) ||
            host.endsWith(".$normalizedDomain", ignoreCase = true)
    }

    /**
     * The relaxed lists add http and ws and are used only when enableSkipDomainCheck holds. The
     * strict lists allow https or wss alone.
     */
    private val REQUEST_TASK_SUPPORT_PROTOCOL_WHEN_SKIP_DOMAIN_CHECK = listOf("https", "http")
    private val REQUEST_TASK_SUPPORT_PROTOCOL = listOf("https")
    private val SOCKET_TASK_SUPPORT_PROTOCOL_WHEN_SKIP_DOMAIN_CHECK = listOf("wss", "ws")
    private val SOCKET_TASK_SUPPORT_PROTOCOL = listOf("wss")

    open fun enableSkipDomainCheck(appInfo: AppInfo, type: String): Boolean {
        val fix = PatchProxy.proxy(arrayOf(appInfo, type), this, changeQuickRedirect, false, 13451)
        if (fix.isSupported) {
            return fix.result as Boolean
        }
        // Example: a preview build asking for "socket" gets true. The same build asking for
        // "appids" depends only on metaInfo.isWhite, and a null metaInfo gives false.
        return when (type) {
            "appids" -> {
                appInfo.metaInfo?.isWhite == true
            }
            "request", "download", "upload", "socket", "webview" -> {
                appInfo.isLocalDev || appInfo.isPreview
            }
            else -> {
                false
            }
        }
    }

    open fun checkUrlPermission(type: String, url: String): ExtendOperateResult<UrlPermissionError> {
        val fix = PatchProxy.proxy(arrayOf(type, url), this, changeQuickRedirect, false, 13448)
        if (fix.isSupported) {
            return fix.result as ExtendOperateResult<UrlPermissionError>
        }
        BdpLogger.d(TAG, "isSafeDomain type:", type, "url:", url)

        // An empty URL is rejected and reported before any parsing or protocol lookup.
        if (TextUtils.isEmpty(url)) {
            monitorErrorCheckDomain(type, url, "no url")
            return ExtendOperateResult.createCustomizeFail(UrlPermissionError.INVALID_URL)
        }
        val enableSkipDomainCheck = enableSkipDomainCheck(appContext.appInfo, type)
        if (enableSkipDomainCheck) {
            BdpLogger.d(TAG, "skip safe domain check. type:", type)
        }
        // Only the request-like types and socket get a protocol list. Webview, appids and any
        // other type get null, which skips the scheme check.
        val currentTypeSupportProtocol: List<String>? = when (type) {
            "request", "download", "upload" -> {
                if (enableSkipDomainCheck) REQUEST_TASK_SUPPORT_PROTOCOL_WHEN_SKIP_DOMAIN_CHECK
                else REQUEST_TASK_SUPPORT_PROTOCOL
            }
            "socket" -> {
                if (enableSkipDomainCheck) SOCKET_TASK_SUPPORT_PROTOCOL_WHEN_SKIP_DOMAIN_CHECK
                else SOCKET_TASK_SUPPORT_PROTOCOL
            }
            else -> null
        }
        val uri = Uri.parse(url)
        currentTypeSupportProtocol?.let {
            if (!currentTypeSupportProtocol.contains(uri.scheme)) {
                monitorErrorCheckDomain(type, url,
                    "error protocol except:$currentTypeSupportProtocol current:${uri.scheme} url:$url")
                return ExtendOperateResult.createCustomizeFail(
                    UrlPermissionError.PROTOCOL_ERROR,
                    currentTypeSupportProtocol.toString()
                )
            }
        }

        // Skipping returns here, after the protocol check. A skipped request therefore still needs
        // http or https, and a skipped socket needs ws or wss.
        if (enableSkipDomainCheck) {
            return ExtendOperateResult.createOK()
        }

        // A missing map and a missing entry for this type both fail with INVALID_DOMAIN and are
        // passed to monitorErrorCheckDomain.
        val domainMap =
            appContext.getService(DomainService::class.java).getDomainMap()
        if (domainMap == null) {
            monitorErrorCheckDomain(type, url, "domainMap == null")
            return ExtendOperateResult.createCustomizeFail(UrlPermissionError.INVALID_DOMAIN)
        }
        val domainList = domainMap[type] as List<String?>?
        if (domainList == null) {
            monitorErrorCheckDomain(type, url, "not exits type:$type domainMap:$domainMap")
            return ExtendOperateResult.createCustomizeFail(UrlPermissionError.INVALID_DOMAIN)
        }

        // A URL without a host fails here even for "appids", where the host itself is never
        // compared. This failure and the final mismatch are logged but not passed to
        // monitorErrorCheckDomain.
        val host = uri.host
        BdpLogger.d(TAG, "isSafeDomain host:", host)
        if (host == null) {
            BdpLogger.e(TAG, "isSafeDomain host == null url:$url")
            return ExtendOperateResult.createCustomizeFail(UrlPermissionError.INVALID_URL)
        }
        // For "appids" the app_id query parameter is compared against the list, and "webview" uses
        // suffix matching. Other types need the host to equal a list entry exactly. A missing
        // app_id (null) matches only if the list holds a null entry.
        val result = if ("appids" == type) {
            domainList.contains(uri.getQueryParameter("app_id"))
        } else {
            if ("webview" == type) {
                domainList.any{it != null && isDomainMatch(host, it)}
            } else {
                domainList.contains(host)
            }
        }
        if (result) {
            return ExtendOperateResult.createOK()
        }
        BdpLogger.e(
            TAG,
            "not safeDomain type:",
            type,
            "host:",
            host,
            "domainList:",
            domainList
        )
        return ExtendOperateResult.createCustomizeFail(UrlPermissionError.INVALID_DOMAIN)
    }

    /**
     * The default body does nothing after the PatchProxy check.
     */
    open fun checkUnsafeParams(
        context: BdpAppContext,
        url: String,
        param: JSONObject?,
        extra: JSONObject?
    ) {
        val fix = PatchProxy.proxy(arrayOf(context, url, param, extra), this, changeQuickRedirect, false, 13452)
        if (fix.isSupported) {
            return
        }

    }

    /**
     * Reporting hook called on early failures. The default does nothing after the PatchProxy
     * check, so reports happen only in overrides.
     */
    open fun monitorErrorCheckDomain(type: String, url: String, errMsg: String) {
        val fix = PatchProxy.proxy(arrayOf(type, url, errMsg), this, changeQuickRedirect, false, 13449)
        if (fix.isSupported) return
    }

}
