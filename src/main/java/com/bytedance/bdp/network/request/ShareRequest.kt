/*
 * Pairs ShareParams with three timeouts, each defaulting to 10000, and prefixes any parameter
 * error with "postJson->".
 */
package com.bytedance.bdp.network.request

class ShareRequest(
    val request: ShareParams
) {
    var connectTimeout = 10 * 1000L

    var readTimeout = 10 * 1000L

    var writeTimeout = 10 * 1000L

    fun validate(): String? {
        request.validate()?.let { return "postJson->$it" }
        return null
    }
}
