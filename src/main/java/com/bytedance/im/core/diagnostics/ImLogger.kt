/*
 * Logging contract for warnings, errors with an optional throwable, and tagged JSON records.
 */
package com.bytedance.im.core.diagnostics

import org.json.JSONObject

interface ImLogger {
    fun warn(tag: String, message: String, t: Throwable?)
    fun error(tag: String, message: String, t: Throwable?)
    fun logJson(tag: String, json: JSONObject)
}
