package com.bytedance.bdp.app.miniapp.business.net.cookie

import android.net.Uri
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Set-Cookie parsing and the domain and path matching rules of RFC 6265 for the mini app's cookie
 * store.
 */
object MiniAppCookieParser {

    /**
     * The cookies of the Set-Cookie header values a response for uri carried; values that do not
     * parse, or that the uri may not set, are left out. A cookie without an expiry gets -1.
     */
    @JvmStatic
    fun parse(uri: Uri, setCookies: List<String>): List<MiniAppCookie> {
        val url = uri.toString().toHttpUrlOrNull() ?: return emptyList()
        val now = System.currentTimeMillis()
        return setCookies.mapNotNull { Cookie.parse(url, it) }.map {
            MiniAppCookie(
                it.name, it.value, it.domain, 0,
                if (it.persistent) it.expiresAt else -1L,
                it.path, it.secure, it.httpOnly, it.persistent, it.hostOnly, now, now
            )
        }
    }

    /** The uri's host is the domain or a subdomain of it, and is not an IP address. */
    @JvmStatic
    fun domainMatch(uri: Uri, domain: String): Boolean {
        val host = uri.host ?: return false
        if (host.equals(domain, ignoreCase = true)) return true
        return host.endsWith(".$domain", ignoreCase = true) && !isIpAddress(host)
    }

    /** The uri's path (or "/") is the cookie path or lies under it. */
    @JvmStatic
    fun pathMatch(uri: Uri, path: String): Boolean {
        val requestPath = uri.path.takeUnless { it.isNullOrEmpty() } ?: "/"
        if (requestPath == path) return true
        if (!requestPath.startsWith(path)) return false
        return path.endsWith("/") || requestPath[path.length] == '/'
    }

    private fun isIpAddress(host: String) =
        host.contains(':') || host.matches(Regex("\\d{1,3}(\\.\\d{1,3}){3}"))
}
