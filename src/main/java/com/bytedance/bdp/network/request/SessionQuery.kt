/*
 * Holds two required query strings plus optional extras; validate names the first empty required
 * one, checking querySession first.
 */
package com.bytedance.bdp.network.request

class SessionQuery(
    val querySession: String,
    val queryTtcode: String
) {
    var extraSession: String? = null
    var extraTtcode: String? = null

    fun validate(): String? {
        when {
            querySession.isEmpty() -> return "querySession is empty!"
            queryTtcode.isEmpty() -> return "queryTtcode is empty!"
            else -> return null
        }
    }
}
