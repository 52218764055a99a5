package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool

/**
 * Runs inside the joined sub-chain and asserts that postOnIO placed it on the IO pool.
 */
internal object ThreadTypeTest2Step2Join1 : (Flow, Any?) -> Unit {
    override fun invoke(t1: Flow, t2: Any?) {
        ChainTest.assert_(BdpPool.isOnIOPool(), "thread type error:" + BdpPool.curThreadTask()?.taskType)
    }
}
