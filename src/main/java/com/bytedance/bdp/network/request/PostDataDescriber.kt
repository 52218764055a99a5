/*
 * Wraps TplIdsPostData and prefixes its describe() text with "postJson->", returning null when
 * describe() does.
 */
package com.bytedance.bdp.network.request

class PostDataDescriber(@JvmField val postData: TplIdsPostData) {
    fun describePostJson(): String? {
        val r = postData.describe()
        if (r != null) {
            return "postJson->$r"
        }

        return null
    }

}
