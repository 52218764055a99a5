/*
 * Blocks whichever thread runs this step for 200 milliseconds, then returns Unit.
 */
package com.bytedance.bdp.appbase.chain

object ChainTestMultiCancelFlow31 : (Flow, Any?) -> Unit {
    override fun invoke(flow: Flow, any: Any?) {
        Thread.sleep(200L)
    }
}
