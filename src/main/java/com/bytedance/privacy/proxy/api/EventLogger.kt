package com.bytedance.privacy.proxy.api

import org.json.JSONObject

/** Receives the privacy component's events; by default they are dropped. */
interface EventLogger {
    fun onEvent(event: String, json: JSONObject?) {}
}
