/*
 * Holds the same codes as CommonErrorCodes, collected into a separate list of its own.
 */
package com.bytedance.bdp.network.request

import com.bytedance.bdp.appbase.netapi.base.ErrorCode

object LegacyErrorCodes {
    @JvmField
    val errorCodes = ArrayList<ErrorCode>()

    @JvmField
    val paramError = ErrorCode(40014, "param error!")

    @JvmField
    val unknownError = ErrorCode(50000, "")

    /**
     * This must follow the two properties. The list order is paramError, then unknownError.
     */
    init {
        errorCodes.add(paramError)
        errorCodes.add(unknownError)
    }
}
