/*
 * Catch-all TestEvent handler: it cancels the delayed failure whose handle ChainTestEvent1 stored
 * in eventDelayTestId1.a, then logs success.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import i.g.b.x

class ChainTestEvent4(private val eventDelayTestId1: x.d_2<Any?>) : (Flow, ChainTest.TestEvent) -> Unit {

    override fun invoke(flow: Flow, t: ChainTest.TestEvent) {
        BdpPool.cancelTask(eventDelayTestId1.a)
        BdpLogger.d(ChainTest.TAG, "testEvent catch all:$t success")
    }
}
