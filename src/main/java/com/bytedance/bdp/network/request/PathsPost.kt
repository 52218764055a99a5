/*
 * Holds an app id, an origin and a list of paths for a request body. checkFields validates the two
 * strings, and toJson serializes all three. PathsPostValidator prefixes any check message with
 * "postJson->".
 */
package com.bytedance.bdp.network.request

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PathsPost(
    @JvmField val appId: String,
    @JvmField val paths: List<String>,
    @JvmField val origin: String
) {

    // Returns an error message for the first empty field, otherwise null.
    fun checkFields(): String? {
        // A hotfix patch may supply the result instead of this body.
        val proxy = PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 17488)
        if (proxy.isSupported) {
            return proxy.result as String?
        }
        // appId is checked before origin, so if both are empty the result is "appId is empty!".
        // paths may be empty and is not checked.
        if (appId.isEmpty()) {
            return "appId is empty!"
        }
        if (origin.isEmpty()) {
            return "origin is empty!"
        }
        return null
    }

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val proxy = PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 17487)
        if (proxy.isSupported) {
            return proxy.result as JSONObject
        }
        val jSONObject = JSONObject()
        jSONObject.put("appId", appId)
        val jSONArray = JSONArray()
        // Paths are copied in list order: ["a","b"] becomes the array ["a","b"], and an empty list
        // gives [].
        for (path in paths) {
            jSONArray.put(path)
        }
        jSONObject.put("paths", jSONArray)
        jSONObject.put("origin", origin)
        return jSONObject
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
