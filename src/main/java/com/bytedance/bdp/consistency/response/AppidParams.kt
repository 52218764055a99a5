/*
 * Holds an app id and reports an error message from validate when it is empty, or null otherwise.
 */
package com.bytedance.bdp.consistency.response

class AppidParams(queryAppid: String) {
    val appId: String
    init {
        this.appId = queryAppid
    }

    fun validate(): String? {
        if (appId.isEmpty()) {
            return "queryAppid is empty!"
        }
        return null
    }
}
