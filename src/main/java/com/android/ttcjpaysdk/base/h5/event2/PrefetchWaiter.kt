package com.android.ttcjpaysdk.base.h5.event2

/**
 * Holds an executor thread until the key's state turns true.
 */
class PrefetchWaiter(private val key: String, private val callback: PrefetchCallback?) : Runnable {
    private var done = false
    override fun run() {
        // Polls every 50 ms until the prefetch request for this key has finished.
        while (!done) {
            // The response may be null, since a failed request stores none.
            if (PrefetchManager.readyStates[key] == true) {
                callback?.onResult(PrefetchManager.responses[key])
                done = true
            } else {
                Thread.sleep(50)
            }
        }
    }
}
