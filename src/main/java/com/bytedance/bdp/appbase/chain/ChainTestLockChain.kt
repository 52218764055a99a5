/*
 * Asserts it runs on the IO pool, then returns a chain that switches to logic and maps via
 * ChainTestLockEmpty.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool

internal object ChainTestLockChain : Function2<Flow, Unit, Chain<String>> {
    override fun invoke(flow: Flow, result: Unit): Chain<String> {
        ChainTest.assert(BdpPool.isOnIOPool(), "thread type error:${BdpPool.curThreadTask()?.taskType}")
        return Chain.create().runOnLogic().map(ChainTestLockEmpty)
    }
}
