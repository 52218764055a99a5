package com.bytedance.bdp.network.request

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class AppInfoPostValidator(@JvmField val postData: AppInfoPost) {

    // Returns the post data's validation error prefixed with "postJson->", otherwise null.
    fun checkPostData(): String? {
        // A hotfix patch may supply the result instead of this body.
        val proxy = PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 17478)
        if (proxy.isSupported) {
            return proxy.result as String?
        }
        // Only AppInfoPost.checkFields runs, so aid is not checked here either.
        val checkFields = postData.checkFields()
        if (checkFields != null) {
            // Example: an empty bdpversion with schema and bdpos set yields "postJson->bdpversion
            // is empty!".
            return "postJson->$checkFields"
        }
        return null
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
