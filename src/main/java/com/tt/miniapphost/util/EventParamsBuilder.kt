package com.tt.miniapphost.util

import org.json.JSONException
import org.json.JSONObject

/**
 * Builds the JSON parameters of an event or result, one key at a time, starting empty or from a
 * copy of existing parameters (a JSON object or its text; text that does not parse starts empty).
 */
class EventParamsBuilder @JvmOverloads constructor(source: JSONObject? = null) {
    private val json = if (source != null) JSONObject(source.toString()) else JSONObject()

    constructor(source: String?) : this(parse(source))

    fun add(key: String, value: Any?): EventParamsBuilder = apply { json.put(key, value) }

    fun put(key: String, value: Any?): EventParamsBuilder = add(key, value)

    fun append(key: String, value: Any?): EventParamsBuilder = add(key, value)

    fun param(key: String, value: Any?): EventParamsBuilder = add(key, value)

    fun build(): JSONObject = json

    private companion object {
        fun parse(source: String?): JSONObject? = try {
            if (source.isNullOrEmpty()) null else JSONObject(source)
        } catch (e: JSONException) {
            null
        }
    }
}
