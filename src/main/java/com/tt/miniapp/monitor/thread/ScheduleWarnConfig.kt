/*
 * Holds a named schedule-warning threshold read from JSON; create returns the PatchProxy result
 * when it reports isSupported, otherwise it reads name and schedule_warn_threshold_ms, using
 * optString's default and 0 when a key is missing.
 */
package com.tt.miniapp.monitor.thread

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject

class ScheduleWarnConfig(@JvmField val name:String,@JvmField val scheduleWarnThresholdMs:Long) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        @JvmStatic
        fun create(json:JSONObject):ScheduleWarnConfig {
            val patchProxyResult = PatchProxy.proxy(arrayOf(json), this, changeQuickRedirect, false, 74880)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as ScheduleWarnConfig
            }
            val name = json.optString("name")
            val scheduleWarnThresholdMs = json.optLong("schedule_warn_threshold_ms")
            return ScheduleWarnConfig(name,scheduleWarnThresholdMs)
        }
    }
}
