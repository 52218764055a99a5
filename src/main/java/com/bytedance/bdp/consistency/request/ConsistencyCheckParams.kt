/*
 * Wraps the post body and validates it, prefixing any failure with "postJson->" to mark its
 * source.
 */
package com.bytedance.bdp.consistency.request

class ConsistencyCheckParams(
        val postData: ConsistencyCheckPostData
) {
    fun validate(): String? {
        val postDataFailedReason = postData.validate()
        if (postDataFailedReason != null) return "postJson->$postDataFailedReason"
        return null
    }
}
