/*
 * Checks that runs never overlap: on the IO pool, each run raises a shared count, sleeps, lowers
 * it, and expects zero.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import java.util.concurrent.atomic.AtomicInteger

class TestLock2Increment(private val count: AtomicInteger) : (Flow, Any?) -> Unit {
    override fun invoke(flow: Flow, o: Any?) {
        ChainTest.assert(BdpPool.isOnIOPool(), "thread type error:${BdpPool.curThreadTask()?.taskType}")
        count.incrementAndGet()
        // The 100 ms sleep widens the window in which an overlapping run would leave the count
        // above zero.
        Thread.sleep(100)
        count.decrementAndGet()
        ChainTest.assert(count.get() == 0, "lock error")
    }
}
