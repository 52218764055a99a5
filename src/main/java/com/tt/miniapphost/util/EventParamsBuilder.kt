package com.tt.miniapphost.util

import org.json.JSONObject

/** Builds the JSON parameters of an event or result, one key at a time. */
class EventParamsBuilder {
    private val json = JSONObject()

    fun add(key: String, value: Any?): EventParamsBuilder = apply { json.put(key, value) }

    fun put(key: String, value: Any?): EventParamsBuilder = add(key, value)

    fun append(key: String, value: Any?): EventParamsBuilder = add(key, value)

    fun build(): JSONObject = json
}
