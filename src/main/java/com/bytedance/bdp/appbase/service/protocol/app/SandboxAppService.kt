/*
 * Default sandbox app service that answers app metadata queries from appContext.appInfo. Its open
 * hooks return neutral values such as 0, -1, an empty string or null until a subclass overrides
 * them. Each getter that reads appInfo first calls PatchProxy.proxy, and when the result reports
 * isSupported, it returns that result cast to the declared type in place of the normal lookup.
 */
package com.bytedance.bdp.appbase.service.protocol.app

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

open class SandboxAppService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    override fun onDestroy() {
    }

    open fun getLoadDuration(): Long {
        return 0L
    }

    open fun getPkgType(): Int {
        return -1
    }

    fun getAppId(): String {
        val patchProxyResult = PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 13170)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as String
        }
        // A null appId becomes an empty string, so this method never returns null.
        return appContext.appInfo.appId ?: ""
    }

    fun getAppVersion(): String {
        val patchProxyResult = PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 13168)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as String
        }
        return appContext.appInfo.version
    }

    open fun isBox(): Boolean {
        val patchProxyResult = PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 13169)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        val metaInfo = appContext.appInfo.metaInfo
        // Box status is bit 0x02 of metaInfo.switchBitmap. For example, a bitmap of 0x03 gives
        // true, 0x05 gives false, and a missing metaInfo also gives false.
        return (metaInfo != null && (metaInfo.switchBitmap and 0x02) != 0)
    }

    /**
     * The base version returns an empty string rather than null, even though the return type
     * allows null.
     */
    open fun getCurRouteId(): String? {
        return ""
    }

    fun getAppTechType(): Int {
        val patchProxyResult = PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 13172)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Int
        }
        return appContext.appInfo.type
    }

    open fun getSchema(): String? {
        val patchProxyResult = PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 13171)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as String?
        }
        val schemaInfo = appContext.appInfo.schemeInfo
        // Returns null when appInfo has no schemeInfo; otherwise it returns the schema string
        // built by SchemaInfo.toSchema.
        return schemaInfo?.toSchema()
    }

    /**
     * This list and the block list below both return null in the base class, and subclasses
     * override them to supply sets of API names.
     */
    open fun getApiWhiteList(): Set<String>? {
        return null
    }

    open fun getApiBlockList(): Set<String>? {
        return null
    }

    open fun getBdpLaunchQuery(): String? {
        return null
    }

    open fun getPlatformSession(): String? {
        return null
    }

    open fun getOpenId(): String? {
        return null
    }

    companion object {
        const val TAG: String = "SandboxAppService"

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
