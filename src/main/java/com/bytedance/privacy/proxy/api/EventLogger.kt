package com.bytedance.privacy.proxy.api

import org.json.JSONObject

/** Receives the privacy component's events; by default they are dropped. */
interface EventLogger {
    fun onEvent(event: String, json: JSONObject?) {}

    /** The same event under the name the component's own code uses. */
    fun logEvent(event: String, params: JSONObject?) = onEvent(event, params)

    fun logExceptionWithParams(msg: String, t: Throwable, params: Map<String, String>?) {}
}
