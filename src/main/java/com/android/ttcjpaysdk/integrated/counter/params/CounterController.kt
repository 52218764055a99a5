package com.android.ttcjpaysdk.integrated.counter.params

/** Who drives a counter page's trade: asks the server for the trade's result and stops asking. */
interface CounterController {
    fun queryPayResult()

    fun isQueryLimitReached(): Boolean

    fun stop()
}
