/*
 * Runs on the CPU pool and returns a nested chain that moves to the IO pool and parses input
 * there, so "7" yields 7.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool

object ChainTestEach5 : (Flow, String) -> Chain<Int> {
    override fun invoke(flow: Flow, input: String): Chain<Int> {
        ChainTest.assert_(BdpPool.isOnCPUPool(), "thread type error:${BdpPool.curThreadTask()?.taskType}")
        return Chain.create<Any?>().runOnIO().map(ChainTestEach5Lambda(input))
    }
}
