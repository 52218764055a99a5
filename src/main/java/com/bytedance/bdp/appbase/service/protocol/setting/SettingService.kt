/*
 * Abstract context-bound service that exposes setting data as JSON. A root setting can be fetched
 * whole, per module or per host, and getSettingData then reads a value out of it.
 */
package com.bytedance.bdp.appbase.service.protocol.setting

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import org.json.JSONObject

abstract class SettingService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    /**
     * May return null, but getSettingData needs a non-null root, so callers must check the result
     * before passing it on.
     */
    abstract fun getSDKRootSetting(): JSONObject?

    abstract fun getSDKRootSetting(moduleName: String): JSONObject?

    abstract fun getHostSDKRootSetting(hostName: String): JSONObject?

    abstract fun getSettingData(rootSettings: JSONObject, keys: List<String>): Any?
}
