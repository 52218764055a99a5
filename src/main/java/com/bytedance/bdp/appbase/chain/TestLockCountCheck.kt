/*
 * Step that must run on the IO pool. It raises a shared counter, waits, then asserts that the
 * counter equals testCount.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import java.util.concurrent.atomic.AtomicInteger

class TestLockCountCheck(private val count2: AtomicInteger, private val testCount: Int) : (Flow, String) -> Unit {
    override fun invoke(flow: Flow, s: String) {
        ChainTest.assert(BdpPool.isOnIOPool(), "thread type error:${BdpPool.curThreadTask()?.taskType}")
        count2.incrementAndGet()
        // The wait grows with testCount (3 gives 600 ms), so up to testCount runs can increment
        // before the check.
        Thread.sleep(testCount * 200L)
        ChainTest.assert(count2.get() == testCount, "lock error,count2=$count2 testCount=$testCount")
    }
}
