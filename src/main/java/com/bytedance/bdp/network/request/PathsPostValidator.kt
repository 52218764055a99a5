package com.bytedance.bdp.network.request

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class PathsPostValidator(@JvmField val postData: PathsPost) {

    // Returns the post data's validation error prefixed with "postJson->", otherwise null.
    fun checkPostData(): String? {
        // A hotfix patch may supply the result instead of this body.
        val proxy = PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 17489)
        if (proxy.isSupported) {
            return proxy.result as String?
        }
        // The contents of paths are not validated here.
        val checkFields = postData.checkFields()
        if (checkFields != null) {
            // Example: an empty appId yields "postJson->appId is empty!". With appId set and
            // origin empty, the result is "postJson->origin is empty!".
            return "postJson->$checkFields"
        }
        return null
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
