/*
 * Base class for mini-program app services bound to a BdpAppContext. Besides its abstract queries,
 * it exposes an IdeConfig that is read from the ide_config custom field of the app's schema. The
 * public ideConfig getter goes through the private mIdeConfig getter, which resolves a lazy
 * delegate, so the config is parsed once and then reused for the life of the service.
 */
package com.bytedance.bdp.appbase.service.protocol.app

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject

abstract class MiniProgramAppService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    abstract fun isGame(): Boolean

    abstract fun onBeforeExitReturn(isLogout: Boolean)

    abstract fun getExtInfoJson(): JSONObject?

    private val mIdeConfigDelegate = lazy { IdeConfig(context) }

    val ideConfig: IdeConfig
        get() {
            // When PatchProxy reports isSupported, its result is returned as is and the lazy
            // delegate is never evaluated.
            val patchProxyResult = PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 13167)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as IdeConfig
            }
            return mIdeConfig
        }

    private val mIdeConfig: IdeConfig
        get() {
            val patchProxyResult = PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 13166)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as IdeConfig
            }
            return mIdeConfigDelegate.value
        }

    class IdeConfig constructor(context: BdpAppContext) {
        /**
         * Stays false when there is no schema, no ide_config field, or no skip_domain_check key,
         * because the current value is passed as the default.
         */
        var skipDomainCheck: Boolean = false

        init {
            val schemaInfo: SchemaInfo? = context.appInfo.schemeInfo
            val ideConfigStr: String? = schemaInfo?.getCustomField("ide_config")
            // If the schema info or the field is null, parsing is skipped entirely and every
            // setting keeps its default.
            if (ideConfigStr != null) {
                val configJson = SandboxJsonObject(ideConfigStr)
                skipDomainCheck = configJson.getBoolean("skip_domain_check", skipDomainCheck)
            }
        }
    }
}
