/*
 * Pairs a thrown error with the call-stack text recorded for it.
 */
package com.bytedance.bdp.appbase.chain

class ErrorInfo(
    @JvmField val tr: Throwable,
    //调用栈信息
    @JvmField val trace: String
)
