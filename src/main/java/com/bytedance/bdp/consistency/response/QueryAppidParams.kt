/*
 * Holds one app id to query and rejects it when empty.
 */
package com.bytedance.bdp.consistency.response

class QueryAppidParams(
        val queryAppid: String
) {
    fun validate(): String? {
        if (queryAppid.isEmpty()) return "queryAppid is empty!"
        return null
    }
}
