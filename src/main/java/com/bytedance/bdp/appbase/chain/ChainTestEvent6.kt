package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import i.g.b.x

class ChainTestEvent6(private val eventDelayTestId2: x.d_2<Any?>) : (Flow, Any?) -> Void? {
    override fun invoke(flow: Flow, u: Any?): Void? {
        // Fails the test unless the event handler cancels this delayed task in time
        eventDelayTestId2.a = BdpPool.postLogic(500L, ChainTestEvent6Runnable)
        // Thrown right after posting, so the catching handler has 500 ms to cancel it.
        throw ChainTest.TestEvent2()
    }
}
