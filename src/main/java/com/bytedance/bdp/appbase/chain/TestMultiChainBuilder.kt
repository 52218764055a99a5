/*
 * Asserts that it runs on the IO pool, then returns a nested chain that moves to the OWN pool and
 * appends "-2" to the input.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool

object TestMultiChainBuilder : (Flow, String) -> Chain<String> {
    override fun invoke(flow: Flow, s: String): Chain<String> {
        ChainTest.assert(BdpPool.isOnIOPool(), "thread type error:${BdpPool.curThreadTask()?.taskType}")
        return Chain.create()
            .runOnOWN()
            .map { flow, o ->
                ChainTest.assert(BdpPool.isOnOWNPool(), "thread type error:${BdpPool.curThreadTask()?.taskType}")
                "$s-2"
            }
    }
}
