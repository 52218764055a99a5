/*
 * Parses a monitor settings JSONObject into a MonitorSettingModel. create reads the scalar
 * settings with defaults, builds the model from them, then fills its six lists from optional JSON
 * arrays. Execute and schedule warning entries are built per JSON object item by
 * ExecuteWarnConfig.create and ScheduleWarnConfig.create. The lists are only ever appended to, so
 * a list whose array is absent stays empty.
 */
package com.tt.miniapp.monitor.thread

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject
import java.util.ArrayList

/**
 * collectIntervalMs defaults to 0 when the model is built directly; create always passes the JSON
 * value, which is also 0 when the key is missing.
 */
class MonitorSettingModel(@JvmField val monitorEnable:Boolean,@JvmField val apiDispatchType:String,@JvmField val version:Int,@JvmField val collectIntervalMs:Long = 0) {
    @JvmField
    val collectStartUpIntervalMs = ArrayList<Long>()
    @JvmField
    val collectAppWhiteList = ArrayList<String>()
    @JvmField
    val collectDidWhiteList = ArrayList<String>()
    @JvmField
    val collectChannelWhiteList = ArrayList<String>()
    @JvmField
    val executeWarnConfig = ArrayList<ExecuteWarnConfig>()
    @JvmField
    val scheduleWarnConfig = ArrayList<ScheduleWarnConfig>()
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        @JvmStatic
        fun create(json: JSONObject): MonitorSettingModel {
            val patchProxyResult = PatchProxy.proxy(arrayOf(json), this, changeQuickRedirect, false, 74878)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as MonitorSettingModel
            }
            // Defaults when keys are missing: interval 0, dispatch type "API", monitoring off and
            // version -1.
            val collectIntervalMs = json.optLong("collect_interval_ms")
            val apiDispatchType = json.optString("api_dispatch_thread_type", "API")
            val enable = json.optBoolean("monitor_enable", false)
            val version = json.optInt("version", -1)

            val result = MonitorSettingModel(enable, apiDispatchType, version, collectIntervalMs)

            // Array entries that cannot be read as numbers are stored as 0 by optLong rather than
            // skipped, so the list length always matches the array length.
            val collectStartupArray = json.optJSONArray("collect_startup_interval_ms")
            if (collectStartupArray != null) {
                for (i in 0 until collectStartupArray.length()) {
                    result.collectStartUpIntervalMs.add(collectStartupArray.optLong(i))
                }
            }

            val collectAppWhiteList = json.optJSONArray("collect_white_list")
            if (collectAppWhiteList != null) {
                for (i in 0 until collectAppWhiteList.length()) {
                    result.collectAppWhiteList.add(collectAppWhiteList.optString(i))
                }
            }

            val collectDidWhiteList = json.optJSONArray("collect_did_white_list")
            if (collectDidWhiteList != null) {
                for (i in 0 until collectDidWhiteList.length()) {
                    result.collectDidWhiteList.add(collectDidWhiteList.optString(i))
                }
            }

            val collectChannelWhiteList = json.optJSONArray("collect_channel_white_list")
            if (collectChannelWhiteList != null) {
                for (i in 0 until collectChannelWhiteList.length()) {
                    result.collectChannelWhiteList.add(collectChannelWhiteList.optString(i))
                }
            }

            val executeWarnConfig = json.optJSONArray("execute_warn_config")
            if (executeWarnConfig != null) {
                for (i in 0 until executeWarnConfig.length()) {
                    // Items that are not JSON objects are skipped, so this list can be shorter
                    // than the array; the same holds for scheduleWarnConfig below.
                    val item = executeWarnConfig.optJSONObject(i)
                    if (item != null) {
                        result.executeWarnConfig.add(ExecuteWarnConfig.create(item))
                    }
                }
            }

            val scheduleWarnConfig = json.optJSONArray("schedule_warn_config")
            if (scheduleWarnConfig != null) {
                for (i in 0 until scheduleWarnConfig.length()) {
                    val item = scheduleWarnConfig.optJSONObject(i)
                    if (item != null) {
                        result.scheduleWarnConfig.add(ScheduleWarnConfig.create(item))
                    }
                }
            }

            return result
        }
    }
    /**
     * Mutable counters that start at 0 and 0L; create does not set them, so each model it returns
     * begins with both at zero.
     */
    var startUpIntervalListIndex = 0
    var startUpTotalInterval = 0L
}
