/*
 * Base outcome for file operations: it holds the ResultType fixed at construction and a mutable
 * throwable that can be set afterwards, and it is open so entity Results can add payloads.
 */
package com.bytedance.bdp.appbase.service.protocol.file.entity

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

open class BaseResult(val type: ResultType) {
    /**
     * Left out of toString, so a printed result shows only its type.
     */
    var throwable: Throwable? = null

    override fun toString(): String {
        val proxy =
            PatchProxy.proxy(emptyArray<Any?>(), this, changeQuickRedirect, false, 13269)
        return if (proxy.isSupported) {
            proxy.result as String
        } else {
            "BaseResult(type=${type})"
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
