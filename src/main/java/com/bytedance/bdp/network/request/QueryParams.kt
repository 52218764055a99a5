/*
 * Two query ids; getErrorMessage names the first empty one, checking queryAppid first, else
 * returns null.
 */
package com.bytedance.bdp.network.request

class QueryParams(
    val queryAppid: String,
    val queryDeviceid: String,
) {
    fun getErrorMessage(): String? {
        return if (queryAppid.isEmpty()) "queryAppid is empty!"
        else if (queryDeviceid.isEmpty()) "queryDeviceid is empty!"
        else null
    }
}
