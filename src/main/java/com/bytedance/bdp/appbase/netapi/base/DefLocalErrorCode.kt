package com.bytedance.bdp.appbase.netapi.base

/**
 * Codes of the outcomes decided on the device rather than by the server.
 */
object DefLocalErrorCode {
    @JvmField
    val success = ErrorCode(0, "success")

    @JvmField
    val netNotAvailableError = ErrorCode(-1, "network not available")

    @JvmField
    val netError = ErrorCode(-2, "network error")

    @JvmField
    val reqParamError = ErrorCode(-3, "request param error")

    @JvmField
    val resultParseError = ErrorCode(-4, "result parse error")

    @JvmField
    val interruptError = ErrorCode(-5, "request interrupted")

    @JvmField
    val fatalError = ErrorCode(-6, "fatal error")
}
