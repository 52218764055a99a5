package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import i.g.b.x

internal class TestCatchCancelStarter(private val cancelDelayTestId2: x.d_2<Any?>) :
    (Flow, Any?) -> Unit {
    override fun invoke(flow: Flow, data: Any?) {
        // The pending failure is cancelled by the handler that catches the cancel
        cancelDelayTestId2.a = BdpPool.postLogic(500L, TestCatchDelayedFailure1)
        // Cancel only after posting, so the id is stored before any cancel handler reads it.
        flow.cancel()
    }
}
