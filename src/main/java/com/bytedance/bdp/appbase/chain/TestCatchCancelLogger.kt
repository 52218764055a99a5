/*
 * Cancel-event handler: asserts it runs on the IO pool, cancels a pending task, then logs success.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import i.g.b.x

internal class TestCatchCancelLogger(private val cancelDelayTestId1: x.d_2<Any?>) :
    (Flow, CancelEvent) -> Unit {
    override fun invoke(flow: Flow, event: CancelEvent) {
        ChainTest.assert_(BdpPool.isOnIOPool(), "thread type error:${BdpPool.curThreadTask()?.taskType}")
        // Without this cancel, the delayed task whose handle is held in a could still run its
        // failing assert.
        BdpPool.cancelTask(cancelDelayTestId1.a)
        BdpLogger.d(ChainTest.TAG, "testCatch catch cancel:$event success")
    }
}
