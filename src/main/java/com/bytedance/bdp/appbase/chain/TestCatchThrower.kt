/*
 * Step that throws a NullPointerException to exercise a flow's error handling.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import i.g.b.x

internal class TestCatchThrower(private val cancelDelayTestId3: x.d_2<Any?>) :
    (Flow, Any?) -> Unit {
    override fun invoke(flow: Flow, data: Any?) {
        // Stored before the throw so that the catching handler can cancel it.
        cancelDelayTestId3.a = BdpPool.postLogic(500L, TestCatchDelayedFailure2)
        throw NullPointerException("test")
    }
}
