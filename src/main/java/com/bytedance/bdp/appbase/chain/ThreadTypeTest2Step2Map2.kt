package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool

/**
 * Runs after the join and asserts it continues on the IO pool left by the sub-chain.
 */
internal object ThreadTypeTest2Step2Map2 : (Flow, Unit) -> Unit {
    override fun invoke(t1: Flow, t2: Unit) {
        ChainTest.assert_(BdpPool.isOnIOPool(), "thread type error:" + BdpPool.curThreadTask()?.taskType)
    }
}
