package com.android.ttcjpaysdk.base.util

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
}
