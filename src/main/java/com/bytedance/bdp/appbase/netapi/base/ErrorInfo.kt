/*
 * Error result holding a fixed code and message, plus mutable fields for network code, message and
 * cause; isServerErrCode starts false.
 */
package com.bytedance.bdp.appbase.netapi.base

class ErrorInfo(
    @JvmField val errCode: Int,
    @JvmField val msg: String,
) {
    @JvmField var isServerErrCode = false
    @JvmField var netCode: Int? = null
    @JvmField var netMsg: String? = null//基线错误TAG

    @JvmField var tr: Throwable? = null//基线原因
}
