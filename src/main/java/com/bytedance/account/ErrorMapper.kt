package com.bytedance.account

import android.text.TextUtils
import com.bytedance.sdk.account.a.a.f_2
import com.bytedance.sdk.account.api.AuthErrorResult
import com.bytedance.sdk.account.api.AuthResult

/**
 * 错误码映射
 */
fun toAccountError(msg: AuthResult): f_2 {
    val error = f_2(false, 10047)
    error.e = if (msg.cancelled) -1001 else -1004
    // error.f keeps error.e unless msg.code parses as an integer.
    error.f = error.e
    try {
        if (!TextUtils.isEmpty(msg.code)) {
            error.f = msg.code!!.toInt()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // Uses msg.message, or msg.detail when message is null or empty.
    error.h = if (TextUtils.isEmpty(msg.message)) msg.detail else msg.message
    if (msg is AuthErrorResult) {
        val subResult = msg
        error.p = subResult.token
        error.r = subResult.openId
        error.q = subResult.clientKey
        error.t = subResult.endTime
        error.s = subResult.startTime
    }
    return error
}
