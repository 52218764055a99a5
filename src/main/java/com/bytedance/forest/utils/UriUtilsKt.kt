/*
 * Helpers that read request flags from a URI's query string and copy a query onto a Uri.Builder.
 * Each helper first calls PatchProxy.proxy with the file-level quickRedirect, a null target and
 * true, and returns early, or returns the proxy's result, when that result reports isSupported.
 */
package com.bytedance.forest.utils

import android.net.Uri
import com.bytedance.forest.model.UpdateRequest
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

@JvmField
var quickRedirect: ChangeQuickRedirect? = null

/**
 * 将参数解析到config中.
 *
 * [UpdateRequest.dynamic]在url上的定义:
 *
 * 如果有wait_gecko_update字段,则 dynamic = wait_gecko_update.
 *
 * 如果没有, 则按dynamic字段解析, 都没有则dynamic保持原有定义.
 */
@Suppress("NOTHING_TO_INLINE")
internal inline fun UpdateRequest.parseUriParams(uri: Uri) {
    if (PatchProxy.proxy(arrayOf<Any?>(this, uri), null, quickRedirect, true, 23928).isSupported) {
        return
    }
    val onlyOnlineCode = uri.safeGetQueryParameter("only_online")
    if (onlyOnlineCode != null) {
        onlyOnline = (onlyOnlineCode == "1")
    }
    val waitGeckoUpdate = uri.safeGetQueryParameter("wait_gecko_update")
    if (waitGeckoUpdate != null) {
        // When wait_gecko_update is present the dynamic key is ignored, so isWaitGeckoUpdate=false
        // with wait_gecko_update=0&dynamic=1 gives dynamic=false.
        dynamic = isWaitGeckoUpdate || (waitGeckoUpdate == "1")
    } else {
        // 只有没有wait_gecko_update的时候才会解析dynamic,否则认为这个uri只用来解析wait_gecko_update.
        val dynamicCode = uri.safeGetQueryParameter("dynamic")
        if (dynamicCode != null) {
            // Only the strings 1 and 2 give true, so dynamic=0 sets false.
            dynamic = dynamicCode in listOf(1.toString(), 2.toString())
        }
    }
}

internal fun Uri.safeGetQueryParameter(key: String): String? {
    val result = PatchProxy.proxy(arrayOf<Any?>(this, key), null, quickRedirect, true, 23927)
    if (result.isSupported) {
        return result.result as String?
    }
    return try {
        // Any Throwable becomes null, such as the UnsupportedOperationException getQueryParameter
        // throws on non-hierarchical URIs.
        getQueryParameter(key)
    } catch (e: Throwable) {
        null
    }
}

internal fun Uri.Builder.appendExtraPart(extra: Uri?): Uri.Builder {
    val result = PatchProxy.proxy(arrayOf<Any?>(this, extra), null, quickRedirect, true, 23929)
    if (result.isSupported) {
        return result.result as Uri.Builder
    }
    extra ?: return this
    // Replaces any query already on the builder rather than merging with it; a null extra leaves
    // the builder untouched.
    encodedQuery(extra.encodedQuery)
    return this
}
