package com.bytedance.account

import android.text.TextUtils
import com.bytedance.sdk.account.a.a.f_2
import com.bytedance.sdk.account.api.b_2
import com.bytedance.sdk.account.api.g_2

/**
 * 错误码映射
 */
fun toAccountError(msg: b_2): f_2 {
    val error = f_2(false, 10047)
    error.e = if (msg.b) -1001 else -1004
    // error.f keeps error.e unless msg.c parses as an integer.
    error.f = error.e
    try {
        if (!TextUtils.isEmpty(msg.c)) {
            error.f = msg.c!!.toInt()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // Uses msg.d, or msg.e when d is null or empty.
    error.h = if (TextUtils.isEmpty(msg.d)) msg.e else msg.d
    if (msg is g_2) {
        val subResult = msg
        error.p = subResult.o
        error.r = subResult.q
        error.q = subResult.p
        error.t = subResult.s
        error.s = subResult.r
    }
    return error
}
