/*
 * TestEvent handler: it cancels the delayed failure whose handle ChainTestEvent6 stored in
 * eventDelayTestId2.a, then logs the caught event.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import i.g.b.x

class ChainTestEvent8(private val eventDelayTestId2: x.d_2<Any?>) : (Flow, ChainTest.TestEvent) -> Unit {
    override fun invoke(flow: Flow, t: ChainTest.TestEvent) {
        BdpPool.cancelTask(eventDelayTestId2.a)
        BdpLogger.d(ChainTest.TAG, "testEvent catch event:$t success")
    }
}
