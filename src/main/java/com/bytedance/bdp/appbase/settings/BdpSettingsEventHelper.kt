/*
 * Reports settings events: write failures go to the monitor, and key lookups and requests go out
 * as app events. Each method copies its arguments into a JSON or event payload and flushes it.
 * Write-failure and request reports always build and send on the IO pool. Lookup reports pick
 * their path from LaunchTaskAbTest.
 */
package com.bytedance.bdp.appbase.settings

import com.bytedance.bdp.appbase.base.abtest.LaunchTaskAbTest
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.event.BdpAppEvent
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.base.monitor.BdpAppMonitor
import org.json.JSONObject

object BdpSettingsEventHelper {
    private const val TAG = "BdpSettingsEventHelper"
    fun monitorWriteFailed(bdpAppId: String, from: String, reason: String) {
        // The payload is built on the IO pool, so the caller doesn't wait for it. bdp_app_id and
        // from go in the filter JSON, reason goes in the category JSON, and the last JSON stays
        // empty.
        BdpPool.execute(BdpTask.TaskType.IO) {
            val jsonOfFilter = JSONObject()
            jsonOfFilter.put("bdp_app_id", bdpAppId)
            jsonOfFilter.put("from", from)
            val jsonOfCategory = JSONObject()
            jsonOfCategory.put("reason", reason)
            BdpAppMonitor.event(null, "mp_settings_write_failed", jsonOfFilter, jsonOfCategory, JSONObject())
            BdpLogger.i(TAG, "monitorWriteFailed", jsonOfFilter, jsonOfCategory)
        }
    }

    fun mpSettingsOptResult(bdpAppId: String, duration: Long, key: String, result: String, settingTime: Long, settingsIntervalTime: Long) {
        // With the new strategy, the builder is created and flushed on the calling thread, and the
        // fields are set only inside the lazyParams callback instead of on the builder chain.
        // Otherwise, the whole build and flush is posted to the IO pool with the same six fields.
        if (LaunchTaskAbTest.isNewStrategy()) {
            BdpAppEvent.Builder("mp_settings_get_result", null)
                .lazyParamsBuilder(object : BdpAppEvent.LazyParamsBuilder() {
                    override fun lazyParams() {
                        kv("bdp_id", bdpAppId)
                        kv("duration", duration)
                        kv("key", key)
                        kv("settings_time", settingTime)
                        kv("settings_interval_time", settingsIntervalTime)
                        kv("result", result)
                    }
                }).build().flush()
        } else {
            BdpPool.execute(BdpTask.TaskType.IO) {
                BdpAppEvent.Builder("mp_settings_get_result", null)
                    .kv("bdp_id", bdpAppId)
                    .kv("duration", duration)
                    .kv("key", key)
                    .kv("settings_time", settingTime)
                    .kv("settings_interval_time", settingsIntervalTime)
                    .kv("result", result)
                    .build().flush()
            }
        }
    }

    /**
     * The result goes out under "result_type", unlike the lookup event, which uses "result". from
     * and index are passed through unchanged.
     */
    fun mpSettingsRequestResult(bdpAppId: String, duration: Long, result: String, settingTime: Long, errorCode: Int, errorMsg: String, from: String, index: Int) {
        BdpPool.execute(BdpTask.TaskType.IO) {
            BdpAppEvent.Builder("mp_settings_request_result", null)
                .kv("bdp_id", bdpAppId)
                .kv("duration", duration)
                .kv("result_type", result)
                .kv("settings_time", settingTime)
                .kv("error_code", errorCode)
                .kv("error_msg", errorMsg)
                .kv("from", from)
                .kv("index", index)
                .build().flush()
        }
    }
}
