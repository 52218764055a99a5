package com.android.ttcjpaysdk.integrated.counter.outerpay

/**
 * Where an outside payment comes from.
 */
class OuterPayCounter {
    enum class PayCounterType {
        TYPE_THIRD_APP, TYPE_BROWSER
    }
}
