/*
 * Wraps key-value parameters behind one sealed type, so callers read and write them without caring
 * whether a JSONObject backs them. JsonParamsProvider forwards each call to its JSONObject, while
 * the Empty object returns null or false and drops writes. The base class builds putAll, optInt
 * and optString on top of the abstract opt, put and keySet.
 */
package com.tt.miniapp.component.nativeview

import org.json.JSONException
import org.json.JSONObject

sealed class ParamsProvider {
    // 输出 JsonObject
    abstract fun asJsonObj(): JSONObject

    abstract fun opt(key: String?): Any?
    abstract fun put(key: String?, value: Any?)

    abstract fun has(key: String?): Boolean

    abstract fun keySet(): Iterator<String>?

    fun putAll(paramsProvider: ParamsProvider) {
        // Copies every key of the source together with its opt value. When the source is Empty,
        // its keySet is null and nothing is copied.
        paramsProvider.keySet()?.forEach { put(it, paramsProvider.opt(it)) }
    }

    open fun optInt(key: String?, defaultValue: Int): Int {
        // A missing key, or a value that cannot become an Int, yields defaultValue. For example,
        // the string "3.9" parses to 3.9 and truncates to 3.
        return toInteger(opt(key)) ?: defaultValue
    }

    open fun optString(key: String?, defaultValue: String?): String? {
        return toString(opt(key)) ?: defaultValue
    }

    private fun toInteger(o: Any?): Int? {
        if (o is Int) {
            return o
        } else if (o is Number) {
            return o.toInt()
        } else if (o is String) {
            try {
                // Parsing through Double lets decimal strings through: "12.5" gives 12 instead of
                // failing with a format error.
                return o.toDouble().toInt()
            } catch (nfe: NumberFormatException) {
                // 无法解析时返回 null
            }

        }
        return null
    }

    private fun toString(o: Any?): String? {
        if (o is String) {
            return o
        } else if (o != null) {
            // Non-string values, such as numbers or nested JSON objects, are turned into text by
            // their own toString.
            return o.toString()
        }
        return null
    }

    companion object {
        @JvmStatic
        fun from(jsonObject: JSONObject): JsonParamsProvider {
            return JsonParamsProvider(jsonObject)
        }
    }

    class JsonParamsProvider @JvmOverloads constructor(var jsonObject: JSONObject = JSONObject()) :
        ParamsProvider() {
        override fun asJsonObj(): JSONObject {
            return jsonObject
        }

        override fun keySet(): Iterator<String> {
            return jsonObject.keys()
        }

        override fun opt(key: String?): Any? {
            return jsonObject.opt(key)
        }

        override fun has(key: String?): Boolean {
            return jsonObject.has(key)
        }

        override fun put(key: String?, value: Any?) {
            try {
                // A JSONException, for example from a null key, is swallowed, so a failed write
                // leaves the object unchanged.
                jsonObject.put(key, value)
            } catch (e: JSONException) {
                // 写入失败时忽略
            }

        }
    }

    object Empty : ParamsProvider() {
        override fun keySet(): Iterator<String>? {
            return null
        }

        override fun opt(key: String?): Any? {
            return null
        }

        override fun put(key: String?, value: Any?) {
        }

        override fun has(key: String?): Boolean {
            return false
        }

        override fun asJsonObj(): JSONObject {
            // Returns a new empty JSONObject on each call, so anything written into the result is
            // not kept.
            return JSONObject()
        }

    }
}
