package com.bytedance.bdp.network.request

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * Holds no state of its own and delegates every check to postData.
 */
class AppInfoPostLegacyValidator(@JvmField val postData: AppInfoPostLegacy) {

    // Returns the post data's validation error prefixed with "postJson->", otherwise null.
    fun checkPostData(): String? {
        // A hotfix patch may supply the result instead of this body.
        val proxy = PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 17477)
        if (proxy.isSupported) {
            return proxy.result as String?
        }
        val checkFields = postData.checkFields()
        if (checkFields != null) {
            // Example: an empty bdpos on the post data yields "postJson->bdpos is empty!", and a
            // valid post yields null.
            return "postJson->$checkFields"
        }
        return null
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
