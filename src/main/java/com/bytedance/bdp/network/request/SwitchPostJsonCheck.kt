/*
 * Wraps a SwitchPostBody and prefixes any validate() message with "postJson->"; null means no
 * error.
 */
package com.bytedance.bdp.network.request

/**
 * 用于包裹 SwitchPostBody 并校验其参数。
 */
class SwitchPostJsonCheck(val postData: SwitchPostBody) {

    fun getErrorMessage(): String? {
        return postData.validate()?.let { "postJson->$it" }
    }

}
