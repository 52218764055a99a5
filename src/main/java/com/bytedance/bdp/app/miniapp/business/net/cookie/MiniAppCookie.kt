/*
 * Models one HTTP cookie with its attributes and decides whether it applies to a Uri. matches
 * chains the domain, path and secure checks, and hands non-host-only domain rules and all path
 * rules to MiniAppCookieParser. Identity ignores case in the name and domain but not in the path.
 * hashCode follows the same rule, so cookies that are equal under equals hash alike.
 */
package com.bytedance.bdp.app.miniapp.business.net.cookie

import android.net.Uri
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.util.Locale

class MiniAppCookie(
    val name: String,
    val value: String,
    val domain: String,
    val version: Int,
    val expires: Long,
    val path: String,
    val isSecure: Boolean,
    val isHttpOnly: Boolean,
    val isPersistent: Boolean,
    val isHostOnly: Boolean,
    /**
     * Cookie creation time
     */
    val creation: Long,
    /**
     * Cookie last access time
     */
    val lastAccess: Long
) {

    fun hasExpires(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 9366)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // An expires of -1 means no expiry time, so the cookie never counts as expired. Otherwise
        // it is true once expires lies before the current time in milliseconds.
        if (expires == -1L) {
            return false
        }
        return expires < System.currentTimeMillis()
    }

    fun length(): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 9365)
        if (result.isSupported) {
            return result.result as Int
        }
        // Path and attributes are not counted; for example, name "a", value "bc" and domain
        // "x.com" give 1 + 2 + 5 = 8.
        return name.length + value.length + domain.length
    }

    override fun hashCode(): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 9360)
        if (result.isSupported) {
            return result.result as Int
        }
        // Name and domain are lowercased with Locale.US to match the case-insensitive equals, so
        // "SID" at "Example.com" hashes like "sid" at "example.com".
        val sum = (name.lowercase(Locale.US).hashCode()
            + domain.lowercase(Locale.US).hashCode()
            + path.hashCode())
        return sum
    }

    override fun toString(): String {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 9363)
        if (result.isSupported) {
            return result.result as String
        }
        return ("cookie(name='" + name + '\''.toString() + ", value='" + value + '\''.toString() + ", domain='" + domain
                + '\''.toString() + ", version=" + version + ", expires=" + expires + ", path='" + path + '\''.toString()
                + ", isSecure=" + isSecure + ", isHttpOnly=" + isHttpOnly + ", isPersistent=" + isPersistent
                + ", isHostOnly=" + isHostOnly + ", creation=" + creation + ", lastAccess=" + lastAccess + ')'.toString())
    }

    fun domainMatch(uri: Uri): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(uri), this, changeQuickRedirect, false, 9362)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // A host-only cookie needs an exact, case-sensitive host match, and a Uri without a host
        // never matches; other cookies may also match subdomains by the parser's rule.
        return if (isHostOnly) {
            uri.host == domain
        } else {
            MiniAppCookieParser.domainMatch(uri, domain)
        }
    }

    fun matches(uri: Uri): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(uri), this, changeQuickRedirect, false, 9364)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // The checks run in this order and stop at the first failure.
        if (!domainMatch(uri)) {
            return false
        }
        if (!pathMatches(uri)) {
            return false
        }
        if (!secureMatches(uri)) {
            return false
        }
        return true
    }

    fun pathMatches(uri: Uri): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(uri), this, changeQuickRedirect, false, 9359)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return MiniAppCookieParser.pathMatch(uri, path)
    }

    fun secureMatches(uri: Uri): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(uri), this, changeQuickRedirect, false, 9367)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // A secure cookie applies only to an https scheme, compared without case; a Uri with no
        // scheme fails. A non-secure cookie passes any scheme.
        if (isSecure && !"https".equals(uri.scheme, ignoreCase = true)) {
            return false
        }
        return true
    }

    override fun equals(other: Any?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 9361)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (other === this)
            return true
        return if (other is MiniAppCookie) {
            name.equals(other.name, ignoreCase = true)
                    && domain.equals(other.domain, ignoreCase = true)
                    && path == other.path
        } else {
            false
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
