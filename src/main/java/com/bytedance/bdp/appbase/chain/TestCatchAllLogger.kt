/*
 * Catch-all error handler: asserts it runs on the IO pool, cancels a pending task, then logs
 * success.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import i.g.b.x

internal class TestCatchAllLogger(private val cancelDelayTestId2: x.d_2<Any?>) :
    (Flow, Throwable) -> Unit {
    override fun invoke(flow: Flow, e: Throwable) {
        ChainTest.assert_(BdpPool.isOnIOPool(), "thread type error:${BdpPool.curThreadTask()?.taskType}")
        // Cancels the delayed task whose handle a starter or thrower stored in a, so its failing
        // assert cannot fire later.
        BdpPool.cancelTask(cancelDelayTestId2.a)
        BdpLogger.d(ChainTest.TAG, "testCatch catch all:$e success")
    }
}
