/*
 * Prefixes any validation message from PostErrorData with "postJson->", otherwise returns null.
 */
package com.bytedance.bdp.network.request

class PostJsonRequest(val postData: PostErrorData) {
    fun getErrorMessage(): String? {
        postData.validate()?.let { return "postJson->$it" }
        return null
    }
}
