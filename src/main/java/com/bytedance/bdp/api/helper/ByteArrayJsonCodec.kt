/*
 * Wraps a byte array in a one-element JSONArray of the form [{"key":"data", ...}] and reads it
 * back out. Shell apps carry the ByteArray object itself under "value", and other apps carry
 * base64 text under "base64". The two methods must get the same isShellApp flag for a round trip
 * to work.
 */
package com.bytedance.bdp.api.helper

import android.text.TextUtils
import android.util.Base64
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ByteArrayJsonCodec {
    @JvmStatic
    fun toJsonArray(byteArray: ByteArray?, isShellApp: Boolean): JSONArray? {
        // The Boolean flag is passed to the hook as a byte, 1 for true and 0 for false.
        val proxyResult = PatchProxy.proxy(arrayOf<Any?>(byteArray, (if (isShellApp) 1 else 0).toByte()), null,
            redirect, true, 17175)
        if (proxyResult.isSupported) {
            return proxyResult.result as JSONArray?
        }
        // A null input returns null without building any JSON.
        return if (byteArray == null) null
        else {
            try {
                JSONArray().apply {
                    put(JSONObject().apply {
                        put("key", "data")
                        // The shell-app branch stores the array object itself rather than text, so
                        // fromJsonArray can read it back only with isShellApp set to true.
                        if (isShellApp) put("value", byteArray)
                        else put("base64", Base64.encodeToString(byteArray, Base64.DEFAULT))
                    })
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                null
            }
        }
    }

    @JvmStatic
    fun fromJsonArray(array: JSONArray?, isShellApp: Boolean): ByteArray? {
        val proxyResult = PatchProxy.proxy(arrayOf<Any?>(array, (if (isShellApp) 1 else 0).toByte()), null,
            redirect, true, 17176)
        if (proxyResult.isSupported) {
            return proxyResult.result as ByteArray?
        }
        return run {
            // Only the first element is read; a null array, an empty array or a first element that
            // is not an object all give null.
            val entry = array?.optJSONObject(0)
            if (entry == null) null else {
                if (isShellApp) entry.opt("value") as ByteArray?
                else {
                    val key = entry.optString("key")
                    val base64 = entry.optString("base64")
                    // key only has to be non-empty; its value is not compared with "data".
                    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(base64)) null else
                        Base64.decode(base64, Base64.DEFAULT)
                }
            }
        }
    }

    // Hotfix redirect hook
    @JvmField
    var redirect: ChangeQuickRedirect? = null
}
