package com.bytedance.bdp.network.request

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class QueryAppidTtcode(@JvmField val queryAppid: String, @JvmField val queryTtcode: String) {

    // Returns an error message for the first empty field, otherwise null.
    fun checkParams(): String? {
        // A hotfix patch may supply the result instead of this body.
        val proxy = PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 17219)
        if (proxy.isSupported) {
            return proxy.result as String?
        }
        // Checks run in order, so with both fields empty only the queryAppid message is returned
        // and callers see one error at a time.
        if (queryAppid.isEmpty()) {
            return "queryAppid is empty!"
        }
        if (queryTtcode.isEmpty()) {
            return "queryTtcode is empty!"
        }
        return null
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
