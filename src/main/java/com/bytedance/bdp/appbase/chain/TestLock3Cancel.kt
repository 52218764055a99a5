/*
 * Step that always throws a CancelEvent instead of returning.
 */
package com.bytedance.bdp.appbase.chain

object TestLock3Cancel : (Flow, Any?) -> Void {
    override fun invoke(flow: Flow, o: Any?): Void {
        throw CancelEvent("test")
    }
}
