/*
 * Two stateless helpers: parseExtJson reads the nested "ext" JSON out of an app's extJson string,
 * and isHttpUrl checks the scheme at the start of a URL. Both defer to the hotfix hook first.
 */
package com.bytedance.bdp.api.helper

import android.text.TextUtils
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.core.AppInfo
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject

object AppInfoHelper {
    // Hotfix redirect hook
    @JvmField
    var redirect: ChangeQuickRedirect? = null

    fun parseExtJson(appInfo: AppInfo): JSONObject? {
        val proxyResult = PatchProxy.proxy(arrayOf<Any>(appInfo), this, redirect, false, 17178)
        if (proxyResult.isSupported) {
            return proxyResult.result as JSONObject?
        }
        return try {
            val extJson = appInfo.extJson
            // The JSON is parsed twice: extJson must be an object whose ext member is itself JSON
            // text, so an ext string holding {"a":1} yields that object. A missing ext gives an
            // empty string, which JSONObject rejects, and the catch then returns null.
            if (TextUtils.isEmpty(extJson)) null else JSONObject(JSONObject(extJson).optString("ext"))
        } catch (e: Exception) {
            BdpLogger.e("CpApiDataHelper", "JSON params format error.")
            null
        }
    }

    fun isHttpUrl(url: String): Boolean {
        val proxyResult = PatchProxy.proxy(arrayOf<Any>(url), this, redirect, false, 17177)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        return "^(http|https|ftp)://.*$".toRegex().containsMatchIn(url)
    }
}
