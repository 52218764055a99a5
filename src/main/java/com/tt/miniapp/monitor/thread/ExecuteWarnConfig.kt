/*
 * Reads a named execution-warning threshold in milliseconds from JSON; a missing threshold gives
 * 0.
 */
package com.tt.miniapp.monitor.thread

import org.json.JSONObject

class ExecuteWarnConfig constructor(
    @JvmField val name:String,
    @JvmField val executeWarnThresholdMs:Long
) {
    companion object {
        @JvmStatic
        fun create(json: JSONObject) : ExecuteWarnConfig {
            val name = json.optString("name")
            val executeWarnThresholdMs = json.optLong("execute_warn_threshold_ms")
            return ExecuteWarnConfig(name, executeWarnThresholdMs)
        }
    }
}
