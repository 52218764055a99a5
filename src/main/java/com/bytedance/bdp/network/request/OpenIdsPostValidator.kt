/*
 * Checks an OpenIdsRequest's client key, prefixing any error with "postJson->".
 */
package com.bytedance.bdp.network.request

class OpenIdsPostValidator(
    val request: OpenIdsRequest
) {

    fun validate(): String? {
        request.checkClientKey()?.let { return "postJson->$it" }
        return null
    }
}
