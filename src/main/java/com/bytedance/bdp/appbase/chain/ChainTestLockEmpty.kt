/*
 * Logic-thread step: asserts it runs on logic, ignores its input and returns an empty string.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool

internal object ChainTestLockEmpty : Function2<Flow, Any?, String> {
    override fun invoke(flow: Flow, result: Any?): String {
        ChainTest.assert(BdpPool.isOnLogic(), "thread type error:${BdpPool.curThreadTask()?.taskType}")
        return ""
    }
}
