/*
 * Mutable title and content; getErrorMessage always returns null.
 */
package com.bytedance.bdp.network.request

class TextPayload {

    var title: String? = null

    var content: String? = null

    fun getErrorMessage(): String? {
        return null
    }

}
