package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool

/**
 * First step of the nested chain, asserted to still run on the CPU pool.
 */
internal object ThreadTypeTest2Step2Map1 : (Flow, Any?) -> Unit {
    override fun invoke(t1: Flow, t2: Any?) {
        ChainTest.assert_(BdpPool.isOnCPUPool(), "thread type error:" + BdpPool.curThreadTask()?.taskType)
    }
}
