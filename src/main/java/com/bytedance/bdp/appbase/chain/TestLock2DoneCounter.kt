/*
 * Counts down a shared total of lock-test runs and logs success when the total reaches zero.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.log.BdpLogger
import java.util.concurrent.atomic.AtomicInteger

class TestLock2DoneCounter(private val testTotal: AtomicInteger) : (Flow, Unit) -> Unit {
    override fun invoke(flow: Flow, unit: Unit) {
        // Only the call that takes the total from 1 to 0 logs.
        if (testTotal.decrementAndGet() == 0) {
            BdpLogger.d(ChainTest.TAG, "testLock2 success ")
        }
    }
}
