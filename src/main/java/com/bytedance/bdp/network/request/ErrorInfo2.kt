/*
 * Carries an optional tips string exposed as a public Java field.
 */
package com.bytedance.bdp.network.request

class ErrorInfo2 {

    @JvmField
    var tips: String? = null

    fun getTips(): String? {
        return null
    }

}
