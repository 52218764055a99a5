package com.bytedance.bdp.network.request

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class QueryAppid(@JvmField val queryAppid: String) {

    // Returns an error message when a required field is empty, otherwise null.
    fun checkQueryAppid(): String? {
        // A hotfix patch may supply the result instead of this body.
        val proxy = PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 17479)
        if (proxy.isSupported) {
            return proxy.result as String?
        }
        // Only an empty string fails. Whitespace or any other content passes, and no format check
        // is made on the id.
        if (queryAppid.isEmpty()) {
            return "queryAppid is empty!"
        }
        return null
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
