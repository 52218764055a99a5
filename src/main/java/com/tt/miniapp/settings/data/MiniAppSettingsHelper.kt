/*
 * Wraps one lazily created BdpAppSettings store and gives static accessors for reading settings by
 * key or by nested key path, for debug-only mock overrides and for triggering refreshes. The
 * object is also the store's handler. onQueryParams adds version parameters to settings requests,
 * and onUpdateSettings reacts once new settings arrive. Every accessor goes through getApp(), so
 * the first call of any kind creates the store and registers this object as its handler.
 * Meta-driven refreshes and version reports run as BdpPool background tasks.
 */
package com.tt.miniapp.settings.data

import android.content.SharedPreferences
import com.bytedance.bdp.app.miniapp.base.helper.MiniAppVersionHelper
import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleManager
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.event.BdpAppEventReportRules
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.debug.DebugUtil
import com.bytedance.bdp.appbase.settings.BdpAppSettings
import com.bytedance.bdp.appbase.settings.IAppSettingsHandler
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.tt.miniapp.event.InnerEventHelper
import com.tt.miniapp.mmkv.KVUtil
import com.tt.miniapp.offlinezip.OfflineZipManager
import com.tt.miniapp.util.ChannelUtil
import com.tt.miniapphost.util.ProcessNameUtils
import org.json.JSONArray
import org.json.JSONObject

object MiniAppSettingsHelper : IAppSettingsHandler {

    private val TAG = "MiniAppSettingsHelper"

    /**
     * Built on first access, keyed by the host application. Registering this object here routes
     * the store's query-parameter and update callbacks back to onQueryParams and onUpdateSettings.
     */
    private val mMiniAppSettings: BdpAppSettings by lazy {
        val BdpContextService =
            BdpManager.getInst().getService(BdpContextService::class.java) as BdpContextService
        BdpAppSettings.get(BdpContextService.hostApplication, "com.bytedance.bdp.app.miniapp").apply {
            setAppSettingsHandler(MiniAppSettingsHelper)
        }

    }

    // Pads the SDK version (without any "-" suffix) to four dot-separated parts
    private fun getMiniAppFullVersion(): String {
        var apkVersion = MiniAppVersionHelper.getFullAppSdkVersion()
        val arr = apkVersion.split(Regex("-"))
        apkVersion = arr[0]
        val splitArr = apkVersion.split(Regex("\\."))
        return if (splitArr.size == 4) {
            apkVersion
        } else {
            val sb = StringBuilder(apkVersion)
            for (i in (splitArr.size + 1)..4) {
                sb.append(".0")
            }
            sb.toString()
        }
    }

    @JvmStatic
    fun getSettings(): JSONObject? {
        return getApp().getSettings()
    }

    @JvmStatic
    fun clearMockSettings() {
        // Outside debug builds and local-test channels the call is silently ignored.
        if (DebugUtil.debug() || ChannelUtil.isLocalTest()) {
            getApp().clearMockSettings()
        }
    }

    @JvmStatic
    fun getSettings(key: String): JSONObject? {
        return getApp().getSettings(key)
    }

    @JvmStatic
    fun getSettingsNonNull(key: String): JSONObject {
        return getSettings(key) ?: JSONObject()
    }

    @JvmStatic
    fun getSettings(vararg keys: String): JSONObject? {
        return getSettings(keys.asList())
    }

    @JvmStatic
    fun getSettingsNonNull(vararg keys: String): JSONObject {
        return getSettings(keys.asList()) ?: JSONObject()
    }

    @JvmStatic
    fun getSettings(keys: List<String>?): JSONObject? {
        // A null or empty path yields null rather than the whole settings object.
        if ((keys == null) || (keys.isEmpty())) return null
        var settings = getSettings(keys[0])
        for (index in 1 until keys.size) {
            // Each later key goes one level deeper. Once a level is missing or is not an object,
            // the result stays null. For example, ["a","b"] returns
            // getSettings("a").optJSONObject("b").
            settings = settings?.optJSONObject(keys[index])
        }
        return settings
    }

    @JvmStatic
    fun getSettingsNonNull(keys: List<String>): JSONObject {
        return getSettings(keys) ?: JSONObject()
    }

    @JvmStatic
    fun getSettings(vararg keys: Enum<*>): JSONObject? {
        val keyList = ArrayList<String>(keys.size)
        // Keys are the enums' toString() values, which are the constant names unless an enum
        // overrides toString.
        keys.forEach { keyList.add(it.toString()) }
        return getSettings(keyList)
    }

    @JvmStatic
    fun getSettingsNonNull(vararg keys: Enum<*>): JSONObject {
        return getSettings(*keys) ?: JSONObject()
    }

    /**
     * 获取服务器配置时间戳
     */
    @JvmStatic
    val settingTime: Long
        get() = getApp().getSettingsTime();

    @JvmStatic
    fun setMockSettings(key: String, settings: JSONObject?) {
        // Mocks are stored only in debug builds or local-test channels; otherwise the call does
        // nothing.
        if (DebugUtil.debug() || ChannelUtil.isLocalTest()) {
            getApp().setMockSettings(key, settings)
        }
    }

    @JvmStatic
    fun updateSettings(from: String, force: Boolean) {
        BdpLogger.i(TAG, "updateSettings", from, force)
        getApp().updateSettings(force, from)
    }

    //在具备meta监控的app上，检查当前setting下发的配置，是否需求做更新。
    @JvmStatic
    fun updateSettingsWithMeta(needUpdateSettings: Int) {
        BdpPool.execute {
            val service = BdpManager.getInst()
                .getService(BdpContextService::class.java) as BdpContextService
            val sp: SharedPreferences = KVUtil.getSharedPreferences(
                service.hostApplication,
                "settings_config"
            )
            val currnet_projects = sp.getInt("need_update_setting", 0)
            if (currnet_projects == needUpdateSettings) {      //  比对本地lock后，不需要再 update，不往下走了
                return@execute
            }
            // The value is saved before the update is requested, so a later call with the same
            // value returns early whatever the update's outcome.
            sp.edit().putInt("need_update_setting", needUpdateSettings)
                .apply()
            updateSettings("meta_update_settings", true)     //  走到了这里，意味着meta监控的配置有更新，这里负责更新一下本地settings
        }
    }


    @JvmStatic
    fun JSONObject.optListString(key: String): List<String>? {
        // Returns null when the key is missing or is not an array. Each element is read with
        // optString, so non-string elements come back converted to strings.
        return optJSONArray(key)?.run {
            val list = mutableListOf<String>()
            for (i in 0 until length()) {
                list.add(optString(i))
            }
            return list
        }
    }

    fun checkSettingsVersion(appContext: BdpAppContext) {
        BdpPool.execute(BdpTask.TaskType.IO) {
            val settingTime = getApp().getSettingsTime()
            val requestTime = System.currentTimeMillis() / 1000L
            // The delay is the current epoch time in seconds minus a second read of the stored
            // settings time.
            val requestDelay = requestTime - getApp().getSettingsTime()
            InnerEventHelper.mpSettingsVersion(appContext, settingTime, requestDelay)
        }
    }

    override fun onQueryParams(bdpAppId: String): MutableMap<String, String> {
        val paramMap = HashMap<String, String>()
        // Both the short SDK version and the four-part padded version are sent with each settings
        // request.
        paramMap.put("tma_version", MiniAppVersionHelper.getMiniAppSdkVersion())
        paramMap.put("tma_full_version", getMiniAppFullVersion())
        return paramMap
    }

    override fun onUpdateSettings(oldSettings: JSONObject, newSettings: JSONObject) {
        BdpLogger.i(TAG, "onUpdateSettings")
        val BdpContextService =
            BdpManager.getInst().getService(BdpContextService::class.java) as BdpContextService
        val context = BdpContextService.hostApplication
        // Diff upload, base bundle check and offline zip check run only in the main process.
        if (ProcessNameUtils.isMainProcess(context)) {
            SettingsDiffUploader.mpUploadDiff(oldSettings, newSettings)
            MiniAppBaseBundleManager.checkUpdate(context)
            OfflineZipManager.checkUpdateOfflineZip(context, null)
        }

        // The event log report config is reapplied on every update in every process. It is passed
        // as null when the key is absent.
        val reportConfig = getSettings("bdp_event_log_report_config")
        BdpAppEventReportRules.setEventLogReportConfig(reportConfig)
    }

    internal fun getApp(): BdpAppSettings {
        return mMiniAppSettings
    }

}
