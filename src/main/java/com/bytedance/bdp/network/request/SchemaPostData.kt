package com.bytedance.bdp.network.request

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONException
import org.json.JSONObject

/**
 * pluginversion is sent as a nested object, and only schema is validated.
 */
class SchemaPostData(@JvmField val schema: String, @JvmField val pluginversion: JSONObject) {

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        // A hotfix patch may supply the result instead of this body.
        val proxy = PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 17462)
        if (proxy.isSupported) {
            return proxy.result as JSONObject
        }
        val jSONObject = JSONObject()
        jSONObject.put("schema", schema)
        // The wire key is snake_case while the property is pluginversion.
        jSONObject.put("plugin_version", pluginversion)
        return jSONObject
    }

    // Returns an error message when a required field is empty, otherwise null.
    fun checkSchema(): String? {
        val proxy = PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 17463)
        if (proxy.isSupported) {
            return proxy.result as String?
        }
        // Only emptiness is checked, so a blank or whitespace schema is accepted.
        if (schema.isEmpty()) {
            return "schema is empty!"
        }
        return null
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
