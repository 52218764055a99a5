package com.bytedance.bdp.appbase.netapi.base

/**
 * Codes of the outcomes decided by the caller before or instead of a request.
 */
object DefCallerErrorCode {
    @JvmField
    val notSupportError = ErrorCode(-100, "feature not supported")

    @JvmField
    val notLoginError = ErrorCode(-101, "host not login")

    @JvmField
    val userAuthDenyError = ErrorCode(-102, "user auth deny")

    @JvmField
    val invalidSessionError = ErrorCode(-103, "invalid session")
}
