package com.android.ttcjpaysdk.base.events.pay

import com.android.ttcjpaysdk.base.b.Event2

/**
 * The pay desk's outcome: paid, or the error code and message.
 */
class CJPayResultEvent(private val success: Boolean, private val code: String = "", private val message: String = "") : Event2() {
    fun isPaySuccess(): Boolean = success

    fun errorCode(): String = code

    fun errorMessage(): String = message
}
