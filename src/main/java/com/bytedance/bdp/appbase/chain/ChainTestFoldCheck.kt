/*
 * Asserts the callback runs on the OWN pool and receives 15, which is the sum of 1 through 5, then
 * logs success.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger

internal object ChainTestFoldCheck : Function2<Flow, Int, Unit> {
    override fun invoke(flow: Flow, result: Int) {
        ChainTest.assert(BdpPool.isOnOWNPool(), "thread type error:${BdpPool.curThreadTask()?.taskType}")
        ChainTest.assert(result == 15, "result:$result error")
        BdpLogger.d(ChainTest.TAG, "testFold success ")
    }
}
