/*
 * Cancels the delayed task saved by ChainTestNullJoin1, then returns a chain whose only step
 * yields "suc".
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import kotlin.jvm.internal.Ref

/**
 * This must be the same Ref instance that ChainTestNullJoin1 filled, or a different task is
 * cancelled.
 */
class ChainTestNullJoin2 constructor(
    private val cancelDelayTestId1: Ref.ObjectRef<BdpTask?>
) : (Flow, String?) -> Chain<String> {

    override fun invoke(flow: Flow, value: String?): Chain<String> {
        BdpPool.cancelTask(cancelDelayTestId1.element)
        return Chain.create<String>().map(ChainTestNullJoin21)
    }

}
