/*
 * Holds the outcome of one HTTP call: status code, message, URL, headers, an optional body and any
 * throwable raised by the request. isSuccessful looks only at code. For example, 204 gives true
 * and 304 gives false, whatever throwable holds.
 */
package com.bytedance.bdp.serviceapi.defaults.network

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

open class BdpHostResponse constructor(
        /**
         * 服务器响应code
         */
        val code: Int,
        /**
         * 服务器返回的message
         */
        val message: String,
        /**
         * 服务器的URL
         */
        val url: String,

        /**
         * 标准Header
         */
        val headers: BdpNetHeaders,
        /**
         * 标准body，可为null，表示不携带
         */
        val body: BdpResponseBody?,
        /**
         * 网络请求抛出的异常
         */
        val throwable: Throwable?
) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * 是否是成功的HTTP请求，即 code 在 200~299 之间
     */
    val isSuccessful: Boolean
        get() = (code >= 200
                && code <= 299)

    /**
     * Returns the PatchProxy result when isSupported is true; otherwise builds the text from code,
     * message, headers, body and throwable.
     */
    override fun toString(): String {
        val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 18163)
        if (result.isSupported) {
            return result.result as String
        } else {
            return "BdpHostResponse(code=$code, message='$message', headers=$headers," +
                    "body=$body, throwable=$throwable)"
        }
    }
}
