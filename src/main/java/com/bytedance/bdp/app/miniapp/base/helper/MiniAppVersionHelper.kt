/*
 * Provides SDK version strings and a shared map of base event and crash parameters.
 * getBaseEventParam fills the map once from the base bundle version, the host info and the SDK
 * version name, then keeps returning the same instance. updateCrashParams adds launch fields from
 * a SchemaInfo to that instance and hands it to BdpNpthService. Those launch fields are stored
 * only when getBaseEventParam has already run.
 */
package com.bytedance.bdp.app.miniapp.base.helper

import android.content.Context
import android.text.TextUtils
import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleManager
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.serviceapi.defaults.monitor.BdpNpthService
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpInfoService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

object MiniAppVersionHelper {
    private const val TAG = "MiniAppVersionHelper"
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Null until getBaseEventParam first builds it; after that, getBaseEventParam and
     * updateCrashParams both work on this one mutable map.
     */
    private var baseParam: HashMap<String, String>? = null

    fun getFullAppSdkVersion(): String {
        return "10.3.6.21-rc.11-solrolor"
    }

    fun getMiniAppSdkVersion(): String {
        val result = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false,
                        8889)
        if (result.isSupported) {
            return result.result as String
        }

        return getFullAppSdkVersion().replaceFirst(
                "(\\d+)\\.(\\d+)\\.(\\d+).*".toRegex(), "$1.$2.$3")
    }

    fun getBaseEventParam(context: Context): Map<String, String> {
        val result = PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false,
                        8888)
        if (result.isSupported) {
            return result.result as Map<String, String>
        }

        // Built only once, so later calls skip this block and the values read here, such as the
        // plugin version, are not refreshed afterwards.
        if (baseParam == null) {
            var temp = HashMap<String, String>()
            val sdkUpdateVersion =
                    MiniAppBaseBundleManager.currentVersionInfo.updateVersionStr
            // Each entry is added only when its value is non-empty, so a key may be absent from
            // the map rather than present with an empty value.
            if (!TextUtils.isEmpty(sdkUpdateVersion)) {
                temp.put("tma_jssdk_version", sdkUpdateVersion)
            }

            val application = BdpManager.getInst().getService(
                    BdpInfoService::class.java)
            val bdpInfoProvider = application.hostInfo
            if (!TextUtils.isEmpty(bdpInfoProvider.appId)) {
                temp.put("host_app_id", bdpInfoProvider.appId)
            }
            if (!TextUtils.isEmpty(bdpInfoProvider.getPluginVersion())) {
                temp.put("tma_plugin_version", bdpInfoProvider.getPluginVersion())
            }

            val sdkVersionName = getFullAppSdkVersion()
            if (!TextUtils.isEmpty(sdkVersionName)) {
                temp.put("tma_sdk_version", sdkVersionName)
            }

            baseParam = temp

        }
        return baseParam!!
    }

    fun updateCrashParams(schemaInfo: SchemaInfo?) {
        if (PatchProxy.proxy(arrayOf(schemaInfo), this, changeQuickRedirect, false,
                        8887).isSupported) {
            return
        }

        if (schemaInfo != null) {
            if (baseParam != null) {

                // Empty launch fields are stored as "empty" so each of these keys carries a value;
                // tma_app_id is stored as given.
                baseParam!!.put("bdp_launch_from",
                        if (TextUtils.isEmpty(schemaInfo.launchFrom)) "empty" else schemaInfo.launchFrom)
                baseParam!!.put("bdp_location",
                        if (TextUtils.isEmpty(schemaInfo.location)) "empty" else schemaInfo.location)
                baseParam!!.put("bdp_scene",
                        if (TextUtils.isEmpty(schemaInfo.scene)) "empty" else schemaInfo.scene)
                baseParam!!.put("tma_app_id", schemaInfo.appId)
                baseParam!!.put("_param_for_special",
                        "micro_app")
            }
            val npthService = BdpManager.getInst().getService(
                    BdpNpthService::class.java)
            npthService.addTags(baseParam)
            npthService.addAttachUserData(baseParam)
        }
    }
}
