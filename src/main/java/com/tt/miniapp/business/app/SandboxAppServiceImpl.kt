/*
 * Answers sandbox queries about the running mini app by reading from its BdpAppContext. API
 * permission lists come from ApiPermissionManager, the current route from PageTimeline, and the
 * launch duration from MiniAppViewService. The package origin comes from LoadStateManager and
 * scheme data from appInfo. The open id is read from key-value storage, and the platform session
 * is fetched through the host process bridge. The methods keep no state of their own and can be
 * called in any order. Each first defers to PatchProxy and returns its result when the proxy
 * supports the call.
 */
package com.tt.miniapp.business.app

import com.bytedance.bdp.app.miniapp.base.helper.MiniAppSchemaParseHelper
import com.bytedance.bdp.app.miniapp.business.apipermission.contextservice.ApiPermissionManager
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LoadStateManager
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.app.SandboxAppService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.mmkv.KVUtil
import com.tt.miniapp.page.MiniAppViewService
import com.tt.miniapp.process.bridge.InnerHostProcessBridge
import com.tt.miniapp.report.pagetimeline.PageTimeline

class SandboxAppServiceImpl(appContext: BdpAppContext) : SandboxAppService(appContext) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * These are the codes getPkgType returns, telling whether the base package and any sub package
     * were loaded locally or from the network.
     */
    private val PKG_TYPE_NET = 0
    private val PKG_TYPE_RESUME = 1
    private val PKG_TYPE_LOCAL = 2
    private val PKG_TYPE_LOCAL_BASE_NET_SUB = 3
    private val PKG_TYPE_NET_BASE_LOCAL_SUB = 4


    override fun getApiBlockList(): Set<String>? {

        val patchProxyResult =
            PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 70215)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Set<String>?
        }

        return appContext.getService(ApiPermissionManager::class.java)
            .apiBlackList
    }

    override fun getApiWhiteList(): Set<String>? {

        val patchProxyResult =
            PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 70209)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Set<String>?
        }

        return appContext.getService(ApiPermissionManager::class.java)
            .apiWhiteList
    }

    override fun getBdpLaunchQuery(): String? {

        val patchProxyResult =
            PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 70207)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as String?
        }

        val appInfo = appContext.appInfo
        // An absent schemeInfo yields an empty string rather than null; otherwise the query is
        // extracted from the parsed scheme.
        return if (appInfo.schemeInfo == null) "" else MiniAppSchemaParseHelper.getBdpLaunchQuery(
            appInfo.schemeInfo!!
        )
    }

    override fun getCurRouteId(): String? {

        val patchProxyResult =
            PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 70208)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as String?
        }

        return appContext.getService(PageTimeline::class.java)
            .getCurRouteId()
    }

    override fun getLoadDuration(): Long {

        val patchProxyResult =
            PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 70211)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Long
        }

        return appContext.getService(MiniAppViewService::class.java)
            .launchDuration
    }

    override fun getOpenId(): String? {

        val patchProxyResult =
            PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 70214)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as String?
        }

        // Reads the openId key from the tmaOpenid store. A missing or null value becomes an empty
        // string, so this never returns null.
        val sp = KVUtil.getSharedPreferences(appContext.applicationContext, "tmaOpenid")
        return sp.getString("openId", "") ?: ""
    }

    override fun getPlatformSession(): String? {

        val patchProxyResult =
            PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 70212)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as String?
        }

        // Returns null when the app id is null; otherwise the session for that id is fetched
        // through InnerHostProcessBridge.
        return getAppId()?.let {
            InnerHostProcessBridge.getPlatformSession(
                it
            )
        }
    }

    override fun getSchema(): String? {

        val patchProxyResult =
            PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 70210)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as String?
        }

        // Returns null when the app has no scheme info.
        return appContext.appInfo.schemeInfo?.toSchema()
    }

    override fun getPkgType(): Int {

        val patchProxyResult =
            PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 70213)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Int
        }

        // Starts as PKG_TYPE_NET (0), which is also the result for any sub-package count other
        // than 1 or 2.
        var pkgType = PKG_TYPE_NET
        val loadStateManager = appContext.getService(LoadStateManager::class.java)
        val countSubPkg = loadStateManager.startUpSubPkgCount
        // With a count of one, only the base package's origin matters: local gives PKG_TYPE_LOCAL
        // (2), otherwise PKG_TYPE_NET (0).
        if (countSubPkg == 1) {
            pkgType = if (loadStateManager.isLocalBasePkg) PKG_TYPE_LOCAL else PKG_TYPE_NET
        } else if (countSubPkg == 2) {
            // With a count of two, both origins count. Both local gives 2. A local base with a
            // network sub gives PKG_TYPE_LOCAL_BASE_NET_SUB (3). A network base with a local sub
            // gives PKG_TYPE_NET_BASE_LOCAL_SUB (4). Both from the network gives 0.
            pkgType = if (loadStateManager.isLocalBasePkg
            ) if (loadStateManager.isLocalSubPkg
            ) PKG_TYPE_LOCAL else PKG_TYPE_LOCAL_BASE_NET_SUB else if (loadStateManager.isLocalSubPkg
            ) PKG_TYPE_NET_BASE_LOCAL_SUB else PKG_TYPE_NET
        }
        return pkgType
    }

    override fun onDestroy() {
    }
}
