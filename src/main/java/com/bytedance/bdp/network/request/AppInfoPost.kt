/*
 * Carries four app-info values for a request body. toJson writes them into a JSONObject, and
 * checkFields reports the first empty string among them. AppInfoPostValidator prefixes any such
 * message with "postJson->".
 */
package com.bytedance.bdp.network.request

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONException
import org.json.JSONObject

class AppInfoPost(
    @JvmField val aid: Long,
    @JvmField val schema: String,
    @JvmField val bdpos: String,
    @JvmField val bdpversion: String
) {

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        // A hotfix patch may supply the result instead of this body.
        val proxy = PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 17471)
        if (proxy.isSupported) {
            return proxy.result as JSONObject
        }
        val jSONObject = JSONObject()
        jSONObject.put("aid", aid)
        jSONObject.put("schema", schema)
        // The wire keys differ from the property names here and below: bdpos is sent as "bdp_os"
        // and bdpversion as "bdp_version".
        jSONObject.put("bdp_os", bdpos)
        jSONObject.put("bdp_version", bdpversion)
        return jSONObject
    }

    // Returns an error message for the first empty field, otherwise null.
    fun checkFields(): String? {
        val proxy = PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 17472)
        if (proxy.isSupported) {
            return proxy.result as String?
        }
        // The checks run in this order and stop at the first hit, so with schema and bdpos both
        // empty the result is "schema is empty!". aid is never checked.
        if (schema.isEmpty()) {
            return "schema is empty!"
        }
        if (bdpos.isEmpty()) {
            return "bdpos is empty!"
        }
        if (bdpversion.isEmpty()) {
            return "bdpversion is empty!"
        }
        return null
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
