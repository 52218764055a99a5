/*
 * Ignores its input, asserts it runs on the IO pool and returns the fixed string start.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool

internal object ChainTestLockStart : Function2<Flow, Any?, String> {
    override fun invoke(flow: Flow, result: Any?): String {
        ChainTest.assert(BdpPool.isOnIOPool(), "thread type error:${BdpPool.curThreadTask()?.taskType}")
        return "start"
    }
}
