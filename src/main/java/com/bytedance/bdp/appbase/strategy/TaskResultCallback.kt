/*
 * Receives a task's outcome: success flag, optional error, JSON result and package info.
 */
package com.bytedance.bdp.appbase.strategy

import org.json.JSONObject

interface TaskResultCallback {
    fun onResult(success: Boolean, error: StrategyError?, result: JSONObject?, packageInfo: PitayaPackageInfo?)
}
