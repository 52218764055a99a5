/*
 * Builds the request URL for a verification query. buildQuery asks UrlBuilder for a base built
 * from the subclass's requestType and path and the current activity. It adds a preload flag when
 * set, then lets the subclass append its own parameters. Each guarded method first calls
 * PatchProxy with the shared companion redirect, and skips its own body when that call reports the
 * result as supported.
 */
package com.bytedance.bdturing.verify.action

import android.app.Activity
import com.bytedance.bdturing.url.UrlBuilder
import com.bytedance.bdturing.utils.CallArguments
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * server request
 */
internal abstract class BaseQuery {

    var activity: Activity? = null
    var isClosable = true
    var isCancelable = true
    var extra: String = ""
        set(value) {
            if (PatchProxy.proxy(
                    arrayOf(value),
                    this,
                    patchRedirect,
                    false,
                    18789
                ).isSupported
            ) {
                return
            }
            field = value
        }

    open var isReady = false

    var isEnabled = false
        private set

    private var preload = false

    /**
     * 通过请求类型拼出请求的url
     */
    fun buildQuery(): String {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOfNulls<Any>(0),
            this,
            patchRedirect,
            false,
            18790
        )
        if (result.isSupported) {
            return result.result as String
        }
        val queryBuilder = UrlBuilder.buildUrl(requestType, path, activity)
        if (preload) {
            CallArguments.addParam(queryBuilder, "preload", 1)
        }
        // Subclass parameters come last, so they follow the base fields and any preload flag in
        // the string.
        appendParams(queryBuilder)
        return queryBuilder.toString()
    }

    @get:HttpRequestTypeDef
    abstract val requestType: Int
    abstract val path: String
    abstract val timeout: Int
    abstract fun appendParams(queryBuilder: StringBuilder)


    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
