/*
 * Schedules a delayed task that fails the test if it runs, and shares that task through a
 * reference before returning null.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import kotlin.jvm.internal.Ref

class ChainTestNullJoin1 constructor(
    private val cancelDelayTestId1: Ref.ObjectRef<BdpTask?>
) : (Flow, Any?) -> Void? {

    override fun invoke(flow: Flow, any: Any?): Void? {
        // ChainTestNullJoin2 reads this same ref to cancel the task; if it is not cancelled,
        // ChainTestNullJoin11 asserts false after 500L.
        cancelDelayTestId1.element = BdpPool.postLogic(
            500L,
            ChainTestNullJoin11
        )
        return null
    }

}
