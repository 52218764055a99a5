package com.android.ttcjpaysdk.integrated.counter.config

/**
 * What the counter shows of the app that handed the payment over.
 */
object CounterGlobals {
    var appName: String = ""
}
