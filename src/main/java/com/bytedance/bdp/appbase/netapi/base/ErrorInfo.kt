package com.bytedance.bdp.appbase.netapi.base

/**
 * errCode and msg are fixed at construction; the remaining fields are filled in afterwards.
 */
class ErrorInfo(
    val errCode: Int,
    val msg: String,
) {
    var isServerErrCode = false
    var netCode: Int? = null
    var netMsg: String? = null//基线错误TAG

    var tr: Throwable? = null//基线原因
}
