/*
 * Carries the fixed parameters of one HTTP call: target URL, method, streaming flag, whether host
 * common parameters are added, headers, an optional body and three timeouts. Every field is set
 * once in the constructor. Only toString has logic: it first asks PatchProxy.proxy, using
 * changeQuickRedirect, for a substitute result, and formats all nine fields otherwise.
 */
package com.bytedance.bdp.serviceapi.defaults.network

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

open class BdpHostRequest constructor(
        /**
         * 必须传递URL，有可能就是个非法URL
         */
        val url: String,
        /**
         * HTTP METHOD
         */
        val method: String,
        /**
         * 是否是流式响应
         */
        val responseStreaming: Boolean,
        /**
         * 是否添加HOST提供的通用参数
         */
        val addHostCommonParams: Boolean,
        /**
         * 标准Header
         */
        val headers: BdpNetHeaders,
        /**
         * 标准body，可为null，表示不携带
         */
        val requestBody: BdpRequestBody?,
        /**
         * 链接超时时间
         */
        val connectTimeOut: Long,
        /**
         * 读取超时时间
         */
        val readTimeOut: Long,
        /**
         * 写超时时间
         */
        val writeTimeOut: Long
) {
    companion object {
        /**
         * The constructor has no default arguments, so this value is used only when a caller
         * passes it explicitly for a timeout.
         */
        const val DEFAULT_TIMEOUT: Long = 60000

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun toString(): String {
        val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 18162)
        if (result.isSupported) {
            return result.result as String
        } else {
            return "BdpHostRequest(url='$url', method='$method', responseStreaming=$responseStreaming, addHostCommonParams=$addHostCommonParams, headers=$headers, requestBody=$requestBody, " +
                    "connectTimeOut=$connectTimeOut, readTimeOut=$readTimeOut, writeTimeOut=$writeTimeOut)"
        }
    }
}
