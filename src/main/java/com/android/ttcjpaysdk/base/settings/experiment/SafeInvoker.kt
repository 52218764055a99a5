package com.android.ttcjpaysdk.base.settings.experiment

// Runs the call only when the experiment provider is present; any failure yields null.
fun <T> invokeSafely(originalCall: () -> T): T? {
    // A call that returns null on success cannot be told apart from a failure or a missing
    // provider.
    return if (ExperimentProvider.isProviderAvailable()) {
        try {
            originalCall()
        } catch (t: Throwable) {
            null
        }
    } else {
        null
    }
}
