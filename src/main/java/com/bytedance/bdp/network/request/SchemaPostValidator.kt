package com.bytedance.bdp.network.request

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class SchemaPostValidator(@JvmField val postData: SchemaPostData) {
    /**
     * checkPostData neither reads nor sets errorMessage or postJsonLabel.
     */
    @JvmField
    var errorMessage: String? = null

    @JvmField
    var postJsonLabel: String? = null

    // Returns the post data's validation error prefixed with "postJson->", otherwise null.
    fun checkPostData(): String? {
        // A hotfix patch may supply the result instead of this body.
        val proxy = PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 17464)
        if (proxy.isSupported) {
            return proxy.result as String?
        }
        val checkSchema = postData.checkSchema()
        if (checkSchema != null) {
            // Example: an empty schema yields "postJson->schema is empty!".
            return "postJson->$checkSchema"
        }
        return null
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
