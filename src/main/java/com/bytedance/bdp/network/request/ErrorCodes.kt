/*
 * Declares three ErrorCode constants and collects them, in declaration order, into allErrorCodes.
 */
package com.bytedance.bdp.network.request

import com.bytedance.bdp.appbase.netapi.base.ErrorCode

object ErrorCodes {

    val allErrorCodes = ArrayList<ErrorCode>()

    val errorBlank = ErrorCode(12013, "")

    val errorEmpty = ErrorCode(12014, "")

    val pageNotSupported = ErrorCode(12015, "当前页面不支持该能力")

    /**
     * Runs after the property initializers above, so all three codes exist when they are added.
     */
    init {
        allErrorCodes.add(errorBlank)
        allErrorCodes.add(errorEmpty)
        allErrorCodes.add(pageNotSupported)
    }
}
