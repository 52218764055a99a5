/*
 * Builds the app-level performance settings from a JSON object, and every key read here has a
 * default when it is missing. create reads the top-level keys, hands the nested "fps_config"
 * object to createFpsConfig, and passes all values to the constructor, whose fields are read-only
 * vals.
 */
package com.tt.miniapp.monitor.performance

import com.bytedance.bdp.appbase.debug.DebugUtil
import org.json.JSONObject

/**
 * app级别配置管理
 */
class PerformanceSettingEntity(
    // 额外过滤率，默认0.05，调试时为1.0
    @JvmField val filterRate: Double,
    @JvmField val fpsConfig: FpsConfig,
    // 上报数据频率
    @JvmField val collectFrequency: IntArray,
    // 最大上报条数
    @JvmField val collectCountThreshold: Int,
    // 告警时长阈值，默认2.0
    @JvmField val alertIntervalThreshold: Double,
    @JvmField val enableCollectAlert: Boolean,
    // 滑动时间单位，默认500
    @JvmField val flingTimeUnit: Long
) {
    companion object {
        @JvmStatic
        fun create(json: JSONObject): PerformanceSettingEntity {
            // A value present in the JSON wins even in debug builds; the debug check only picks
            // the default.
            val filterRate =
                json.optDouble("performance_index_filter_rate", if (DebugUtil.debug()) {
                    1.0
                } else {
                    0.05
                })
            // A missing or non-object "fps_config" becomes an empty object, so every FpsConfig
            // field takes its default.
            val fpsConfig = with(json.optJSONObject("fps_config") ?: JSONObject()) {
                createFpsConfig(this)
            }
            val freJsonArray = json.optJSONArray("collect_frequency")
            val freIntArray = if (freJsonArray != null) {
                // Non-numeric elements become 5; an empty JSON array gives an empty IntArray
                // rather than the default.
                IntArray(freJsonArray.length()) { freJsonArray.optInt(it, 5) }
            } else {
                // Without the key the frequency is the single-element array [5].
                IntArray(1) { 5 }
            }

            val collectCountThreshold =
                json.optInt("report_count", 30)

            val alertIntervalThreshold =
                json.optDouble("alert_limit_duration", 2.0)

            // Only the value 1 enables alerts; 0 or 2 disables them, and a missing key enables
            // them.
            val isEnableCollectAlert =
                json.optInt("enable_collect_alert", 1) == 1

            val flingTimeUnit = json.optLong("fling_time_unit", 500L)

            @Suppress("JoinDeclarationAndAssignment")
            return PerformanceSettingEntity(
                filterRate,
                fpsConfig,
                freIntArray,
                collectCountThreshold,
                alertIntervalThreshold,
                isEnableCollectAlert,
                flingTimeUnit
            )
        }

        /**
         * Defaults are 5, 120 and 3; the "scroll_collect_max" key feeds the third FpsConfig
         * argument.
         */
        private fun createFpsConfig(json: JSONObject): FpsConfig {
            val monitorFrequency = json.optInt("monitor_frequency", 5)
            val collectMaxTimes = json.optInt("collect_max_times", 120)
            val flingCount = json.optInt("scroll_collect_max", 3)
            return FpsConfig(
                monitorFrequency,
                collectMaxTimes,
                flingCount
            )
        }


    }
}
