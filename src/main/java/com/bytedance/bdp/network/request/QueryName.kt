package com.bytedance.bdp.network.request

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * Only queryName is required; label, value and extras may stay null and checkQueryName
 * never looks at them.
 */
class QueryName(@JvmField val queryName: String) {
    @JvmField
    var label: String? = null

    @JvmField
    var value: String? = null

    @JvmField
    var extras: Map<String, String>? = null

    // Returns an error message when a required field is empty, otherwise null.
    fun checkQueryName(): String? {
        // A hotfix patch may supply the result instead of this body.
        val proxy = PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 17457)
        if (proxy.isSupported) {
            return proxy.result as String?
        }
        // A whitespace-only name passes, since isEmpty checks length only.
        if (queryName.isEmpty()) {
            return "queryName is empty!"
        }
        return null
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
