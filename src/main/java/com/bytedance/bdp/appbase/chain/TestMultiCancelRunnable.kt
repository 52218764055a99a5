/*
 * Runnable that cancels the flow it was given when run.
 */
package com.bytedance.bdp.appbase.chain

class TestMultiCancelRunnable(private val flow: Flow) : Runnable {
    override fun run() {
        flow.cancel()
    }
}
