/*
 * Small URL helpers: one recognises WeChat Pay host URLs and the other appends URL-encoded query
 * parameters.
 */
package com.android.ttcjpaysdk.base.h5.event2

import android.net.Uri
import java.net.URLEncoder

object UrlUtils {

    @JvmStatic
    fun isWeChatPayUrl(url: String?) : Boolean {
        if (url == null || url.isEmpty()) {
            return false
        }
        val uri = Uri.parse(url)
        // Only an exact host match counts, so subdomains and every other host return false.
        return uri != null && uri.host == "wx.tenpay.com"
    }

    @JvmStatic
    fun appendParams(url: String?, params: Map<String, String>): String {
        if (url.isNullOrEmpty()) {
            return ""
        }

        val sb = StringBuilder(url)
        // The separator depends on whether a query part already exists: a?x=1 gets & and a gets ?.
        if (url.contains("?")) {
            sb.append("&")
        } else {
            sb.append("?")
        }
        return try {
            for ((key, value) in params) {
                sb.append(key)
                    .append("=")
                    .append(URLEncoder.encode(value, "UTF-8"))
                    .append("&")
            }
            // Drops the trailing &, or with empty params the lone ? or &, so a?x=1 with no params
            // comes back unchanged.
            sb.substring(0, sb.length - 1);
        } catch (e: Exception) {
            // If encoding fails, the original URL is returned without any of the params.
            url
        }
    }
}
