/*
 * Reads mini-app settings as JSON from the host. The SDK-root methods load the whole settings
 * object through SettingsDAO, using the host Application from BdpContextService, while
 * getHostSDKRootSetting asks BdpHostSettingService directly for a key. getSettingData then walks a
 * key path inside any such object. Every method first calls PatchProxy and returns its result when
 * that result is supported.
 */
package com.tt.miniapp.business.setting

import android.app.Application
import android.content.Context
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.setting.SettingService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.bytedance.bdp.serviceapi.hostimpl.setting.BdpHostSettingService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.settings.data.SettingsDAO
import org.json.JSONObject

class SettingServiceImpl(context: BdpAppContext) : SettingService(context) {
    override fun onDestroy() {
    }

    override fun getSDKRootSetting(): JSONObject? {
        val patchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 70719)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as JSONObject?
        }
        // If the service lookup returns null, this non-null cast throws; a null host Application
        // makes the method return null instead.
        val hostApplication: Application? = (BdpManager.getInst().getService(BdpContextService::class.java) as BdpContextService).hostApplication
        return hostApplication?.let { return@let SettingsDAO.getSettingsJSONObject(it as Context?) }
    }

    override fun getHostSDKRootSetting(key: String): JSONObject? {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any?>(key), this, changeQuickRedirect, false, 70718)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as JSONObject?
        }
        return BdpManager.getInst().getService(BdpHostSettingService::class.java).getSettingJson(key)
    }

    override fun getSDKRootSetting(key: String): JSONObject? {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any?>(key), this, changeQuickRedirect,
            false, 70716
        )
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as JSONObject?
        }
        var jSONObject: JSONObject? = null
        val hostApplication = (BdpManager.getInst().getService(BdpContextService::class.java) as BdpContextService).hostApplication
        // Returns null when the host Application or settings object is missing, or when
        // optJSONObject finds the key absent or mapped to a non-object value.
        val settingsJSONObject = hostApplication?.let {
                return@let SettingsDAO.getSettingsJSONObject(
                    it as Context?
                )
            }
        settingsJSONObject?.let {
                jSONObject = it.optJSONObject(key)
                }
        return jSONObject
    }

    override fun getSettingData(rootSetting: JSONObject, list: List<String>): Any? {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any?>(rootSetting, list), this, changeQuickRedirect, false, 70717)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result
        }
        if (list == null) {
            return rootSetting
        }
        // Walks the key path; any non-object step yields null
        var node: Any? = rootSetting
        // Example: with root {"a":{"b":1}}, path ["a","b"] gives 1, while ["a","b","c"] sees 1 at
        // the third step and gives null. An empty list returns rootSetting unchanged, and a
        // missing key makes opt return null.
        for (key in list) {
            if (node !is JSONObject) {
                node = null
                break
            }
            node = node.opt(key)
        }
        return node
    }

    companion object {
        /**
         * JvmField exposes this as a plain static field, which every PatchProxy call above reads.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
