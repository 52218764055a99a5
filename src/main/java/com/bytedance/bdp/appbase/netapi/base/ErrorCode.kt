package com.bytedance.bdp.appbase.netapi.base

/**
 * A request error's code and message, local or from the server.
 */
open class ErrorCode(@JvmField val code: Int, @JvmField val msg: String) {
    override fun toString(): String = "ErrorCode(code=$code, msg=$msg)"
}
