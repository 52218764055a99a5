package com.android.ttcjpaysdk.base.util

import com.google.gson.Gson
import org.json.JSONObject

object JsonUtils2 {
    
    @JvmStatic
    fun parseJsonOrEmpty(jsonStr: String): JSONObject {
        return (try {
            JSONObject(jsonStr)
        } catch (e: Exception) {
            JSONObject()
        })
    }
    
    @JvmStatic
    fun JSONObject.putSafely(key: String?, value: Any?) {
        // Null keys are skipped silently. A failed put, such as a NaN double, is printed and not
        // thrown.
        if (key != null) {
            try {
                put(key, value)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    
    @JvmStatic
    fun parseJson(s: String?): JSONObject {
        // Any parse failure gives an empty object rather than an exception.
        return try {
            JSONObject(s)
        } catch (e: Exception) {
            JSONObject()
        }
    }

    /** The model read from a JSON object by its field names; null for a null or unreadable object. */
    @JvmStatic
    fun <T> fromJson(json: JSONObject?, type: Class<T>): T? {
        if (json == null) return null
        return try {
            Gson().fromJson(json.toString(), type)
        } catch (e: Exception) {
            null
        }
    }

    /** A model written as a JSON object under its field names. */
    @JvmStatic
    fun toJson(model: Any?): JSONObject = parseJson(Gson().toJson(model))

    @JvmStatic
    fun toJsonObject(model: Any?): JSONObject = toJson(model)
}
