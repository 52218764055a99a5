/*
 * Has the same fields, JSON keys and checks as AppInfoPost, but its own patchRedirect and proxy
 * ids. It is checked through AppInfoPostLegacyValidator, which adds the "postJson->" prefix to any
 * message.
 */
package com.bytedance.bdp.network.request

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONException
import org.json.JSONObject

class AppInfoPostLegacy(
    @JvmField val aid: Long,
    @JvmField val schema: String,
    @JvmField val bdpos: String,
    @JvmField val bdpversion: String
) {

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        // A hotfix patch may supply the result instead of this body.
        val proxy = PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 17475)
        if (proxy.isSupported) {
            return proxy.result as JSONObject
        }
        val jSONObject = JSONObject()
        // aid is put as a long, so it comes out as a JSON number while the other three values are
        // strings. "bdp_os" and "bdp_version" replace the property names.
        jSONObject.put("aid", aid)
        jSONObject.put("schema", schema)
        jSONObject.put("bdp_os", bdpos)
        jSONObject.put("bdp_version", bdpversion)
        return jSONObject
    }

    // Returns an error message for the first empty field, otherwise null.
    fun checkFields(): String? {
        val proxy = PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 17476)
        if (proxy.isSupported) {
            return proxy.result as String?
        }
        // Only the three strings are checked, and the first empty one wins. Any aid value passes,
        // including 0 or a negative number.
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
