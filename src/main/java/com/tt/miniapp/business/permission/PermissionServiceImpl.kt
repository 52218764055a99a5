/*
 * Answers permission questions for a mini app. White-list and block-list checks go to the
 * context's ApiPermissionManager, though a host-wide switch can approve every white-list check.
 * Domain-check skipping is decided per request type from the app info. Domain-check errors are
 * logged as an event and to the log. Unsafe-parameter checks go to one lazily built SecurityCore.
 * Every override first lets PatchProxy supply the result and skips the body when it does.
 */
package com.tt.miniapp.business.permission

import com.bytedance.bdp.app.miniapp.bdpservice.BdpMiniAppService
import com.bytedance.bdp.app.miniapp.business.apipermission.contextservice.ApiPermissionManager
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.core.AppInfo
import com.bytedance.bdp.appbase.service.protocol.app.MiniProgramAppService
import com.bytedance.bdp.appbase.service.protocol.permission.PermissionService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapphost.monitor.AppEventLogger
import com.tt.miniapphost.util.EventParamsBuilder
import org.json.JSONObject

class PermissionServiceImpl(appContext: BdpAppContext) : PermissionService(appContext) {

    private val TAG = "PermissionServiceImpl"
    /**
     * Built on first use, so settings are read only when checkUnsafeParams first runs. Keeping one
     * instance keeps its hit-time and report state across all requests of this app context.
     */
    private val securityCore by lazy { SecurityCore(appContext) }

    /**
     * 宿主配置忽略白名单检查时直接放行，否则交给 [ApiPermissionManager] 判断
     */
    override fun hasWhiteListApiPermission(permissionName: String): Boolean {
        val result = PatchProxy.proxy(arrayOf(permissionName), this, changeQuickRedirect, false,70671)
        if (result.isSupported){
            return result.result as Boolean
        }
        // The host-level switch wins over the per-app list, so when it is on, every permission
        // name passes.
        if (BdpManager.getInst().getService(BdpMiniAppService::class.java).ignoreWhiteListApiPermissionCheck()) {
            return true
        }
        return appContext.getService(ApiPermissionManager::class.java).hasWhiteListApiPermission(permissionName)
    }

    override fun isApiInBlockList(api: String): Boolean {
        val result = PatchProxy.proxy(arrayOf(api), this, changeQuickRedirect, false,70675)
        if (result.isSupported){
            return result.result as Boolean
        }
        return appContext.getService(ApiPermissionManager::class.java).isApiInBlockList(api)
    }

    override fun enableSkipDomainCheck(appInfo: AppInfo, type: String): Boolean {
        val result = PatchProxy.proxy(arrayOf(appInfo,type), this, changeQuickRedirect, false,70674)
        if (result.isSupported){
            return result.result as Boolean
        }
        // Network and webview types skip the check only for local-dev or preview apps, and then
        // only if the IDE config allows it. "appids" follows the app's white flag, with false when
        // metaInfo is null. For example, a "request" from a published app reaches the final false.
        when(type){
            "socket",
            "upload",
            "download",
            "request",
            "webview"-> {
                // For a normal app, this branch falls through to the final return false.
                if (appInfo.isLocalDev || appInfo.isPreview) {
                    return appContext.getService(MiniProgramAppService::class.java).ideConfig.skipDomainCheck
                }
            }
            "appids"-> {
                return appInfo.metaInfo?.isWhite ?: false
            }
        }
        return false
    }

    override fun monitorErrorCheckDomain(type: String, url: String, errMsg: String) {
        if (PatchProxy.proxy(arrayOf(type,url,errMsg), this, changeQuickRedirect, false,70673).isSupported){
            return
        }
        // The event carries the fixed errCode 1011 with the type, url and message. The second
        // builder passes the url again on its own.
        AppEventLogger.logEvent(
            appContext,
            null,
            null,
            "mp_start_error",
            EventParamsBuilder()
                .append("type", type)
                .append("url", url)
                .append("errCode", 1011)
                .append("errMsg", errMsg)
                .build(),
            null,
            EventParamsBuilder()
                .append("url", url)
                .build()
        )
        BdpLogger.e(
            TAG,
            "monitorSafeDomainCheckResult type:",
            type,
            "url:",
            url,
            "errMsg:",
            errMsg
        )
    }

    override fun checkUnsafeParams(
        context: BdpAppContext,
        url: String,
        data: JSONObject?,
        header: JSONObject?) {
        if (PatchProxy.proxy(arrayOf(context,url,data,header), this, changeQuickRedirect, false,70676).isSupported){
            return
        }
        // The context passed in, not this service's own, is forwarded for event reporting.
        securityCore.checkUnsafeParams(context, url, data, header)
    }

    /**
     * Nothing to release; the SecurityCore holds no resources that need closing.
     */
    override fun onDestroy() {
    }

    companion object{
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect?=null
    }
}
