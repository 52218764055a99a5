/*
 * Supplies the network library with common request parameters, URL parameters and request
 * callbacks by implementing e_2.b_2. Each patchable method first passes its arguments to
 * PatchProxy.proxy, with Booleans packed as the byte 1 or 0. When the proxy reports isSupported,
 * its result replaces the method's own body. Otherwise putCommonParams fills the map through u.a,
 * addCommonParams rewrites the URL through applog a_2.a, and addRequestVertifyParams returns the
 * tag unchanged. The success and error handlers cast the context to b_2 and forward it to empty
 * hooks.
 */
package com.quatetix.business_base.ttnet

import com.bytedance.frameworks.baselib.network.http.a_2
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.ttnet.d.b_2
import com.ss.android.common.applog.u

/**
 * 参数提供者，负责提供公共参数
 */
class NetworkParamsProvider : com.bytedance.frameworks.baselib.network.http.e_2.b_2 {

    /**
     * 添加通用参数
     *
     * @param commonParams 通用参数
     * @param post         是否 post 请求
     */
    override fun putCommonParams(commonParams: MutableMap<String, String>?, post: Boolean) {
        // The Boolean travels as a byte, and each method passes its own number (850 here) as the
        // last argument to the proxy.
        if (PatchProxy.proxy(
                arrayOf<Any?>(commonParams, (if (post) 1 else 0).toByte()),
                this,
                quickRedirect,
                false,
                850
            ).isSupported
        ) {
            return
        }
        // The map is filled in place, so results reach the caller only through the map it passed
        // in.
        u.a(commonParams, post)
    }

    /**
     * 添加公共参数到url后面
     *
     * @param url   url
     * @param isApi 是否是api请求
     * @return 添加公共参数之后的url
     */
    override fun addCommonParams(url: String?, isApi: Boolean): String {
        val proxyResult = PatchProxy.proxy(
            arrayOf<Any?>(url, (if (isApi) 1 else 0).toByte()),
            this,
            quickRedirect,
            false,
            851
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as String
        }
        // Without a proxy result, the URL and the isApi flag go unchanged to applog a_2.a, and its
        // string is returned.
        return com.ss.android.common.applog.a_2.a(url, isApi)
    }

    override fun handleApiOk(url: String?, duration: Long, context: a_2?) {
        // The cast succeeds for null and for b_2 instances; any other a_2 subtype throws
        // ClassCastException here.
        onApiOk(url, duration, context as b_2?)
    }

    override fun handleApiError(url: String?, error: Throwable?, duration: Long, context: a_2?) {
        onApiError(url, error, duration, context as b_2?)
    }

    override fun addRequestVertifyParams(tag: String?, hasLoc: Boolean, vararg extra: Any?): String? {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(tag, (if (hasLoc) 1 else 0).toByte(), extra),
            this,
            quickRedirect,
            false,
            849
        )
        if (result.isSupported) {
            return result.result as String
        }
        // Without a proxy result, the tag comes back unchanged, so hasLoc and extra have no
        // effect.
        return tag
    }

    /**
     * No level has parameters; every level gets null.
     */
    override fun getCommonParamsByLevel(level: Int): Map<String, String>? = null

    override fun onTryInit() {
    }

    /**
     * api请求成功时回调
     */
    fun onApiOk(url: String?, duration: Long, context: b_2?) { }

    /**
     * api请求失败时回调
     */
    fun onApiError(url: String?, error: Throwable?, duration: Long, context: b_2?) { }

    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }
}
