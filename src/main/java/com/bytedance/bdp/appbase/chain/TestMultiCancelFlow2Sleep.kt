/*
 * Step that only blocks its thread for 200 ms.
 */
package com.bytedance.bdp.appbase.chain

object TestMultiCancelFlow2Sleep : (Flow, Any?) -> Unit {
    override fun invoke(flow1: Flow, o: Any?) {
        Thread.sleep(200)
    }
}
