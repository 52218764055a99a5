/*
 * Checks a SubscriptionsRequest's extra field, prefixing any error with "postJson->".
 */
package com.bytedance.bdp.network.request

class SubscriptionsPostValidator(
    val request: SubscriptionsRequest
) {

    fun validate(): String? {
        request.checkExtra()?.let { return "postJson->$it" }
        return null
    }
}
