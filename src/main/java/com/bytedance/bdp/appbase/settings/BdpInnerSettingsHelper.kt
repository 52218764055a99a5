/*
 * Keeps one shared settings instance for the "com.bytedance.bdp.appbase" namespace and exposes it
 * through static accessors callable from Java. The instance is created on first use of any
 * accessor from the host application context that BdpManager provides, and this object registers
 * as its handler, which adds no query parameters and ignores update notifications.
 */
package com.bytedance.bdp.appbase.settings

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import org.json.JSONObject

object BdpInnerSettingsHelper : IAppSettingsHandler {

    private const val TAG = "BdpInnerSettingsHelper"

    // 懒加载配置实例，并注册自身为配置回调
    private val mBdpSettings: BdpAppSettings by lazy {
        val service = BdpManager.getInst().getService(BdpContextService::class.java)
        val context = service.hostApplication
        val app = BdpAppSettings.get(context, "com.bytedance.bdp.appbase")
        // Registration happens inside the lazy initializer, so it runs once, before the first
        // accessor gets the instance.
        app.setAppSettingsHandler(this)
        app
    }

    // 配置时间
    @JvmStatic
    val settingTime: Long
        get() = mBdpSettings.getSettingsTime()

    // 全量JSON
    @JvmStatic
    val settings: JSONObject
        get() = mBdpSettings.getSettings()

    // 销毁
    @JvmStatic
    fun onDestroy() {
        mBdpSettings.onDestroy()
    }

    // 获取配置
    @JvmStatic
    fun getSettings(key: String): JSONObject? {
        return mBdpSettings.getSettings(key)
    }

    // 外部更新接口
    @JvmStatic
    fun updateSettings(from: String, force: Boolean) {
        BdpLogger.i(TAG, "updateSettings", from)
        // Argument order is swapped here: force comes first, then from.
        mBdpSettings.updateSettings(force, from)
    }

    override fun onQueryParams(bdpAppId: String): Map<String, String>? {
        return null
    }

    override fun onUpdateSettings(oldSettings: JSONObject, newSettings: JSONObject) {
    }
}
