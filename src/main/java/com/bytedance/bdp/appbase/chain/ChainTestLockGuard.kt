/*
 * On the IO pool, raises the shared counter, sleeps 100 ms, lowers it and asserts that it is zero.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import java.util.concurrent.atomic.AtomicInteger

internal class ChainTestLockGuard(private val count: AtomicInteger) : Function2<Flow, String, Unit> {
    override fun invoke(flow: Flow, result: String) {
        ChainTest.assert(BdpPool.isOnIOPool(), "thread type error:${BdpPool.curThreadTask()?.taskType}")
        count.incrementAndGet()
        // The sleep widens the window in which an overlapping run would leave the counter nonzero.
        Thread.sleep(100)
        count.decrementAndGet()
        ChainTest.assert(count.get() == 0, "lock error")
    }
}
