/*
 * Wraps ShareTokenPost validation and prefixes its message, as in "postJson->sharetoken is
 * empty!", or returns null.
 */
package com.bytedance.bdp.network.request

class PostJsonValidator(
        val postData: ShareTokenPost
    ) {
        fun validate(): String? {
            val subData = postData.validate()
            if (subData != null) {
                return "postJson->$subData"
            }
            return null
        }
    }
