package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger

/**
 * Final step of the second thread test. It asserts execution is back on the CPU pool after the
 * nested chain finishes.
 */
internal object ThreadTypeTest2Step3 : (Flow, Unit) -> Unit {
    override fun invoke(t1: Flow, t2: Unit) {
        ChainTest.assert_(BdpPool.isOnCPUPool(), "thread type error:" + BdpPool.curThreadTask()?.taskType)
        // This log is reached only when every earlier assertion passed.
        BdpLogger.d(ChainTest.TAG, "threadTypeTest2 success")
    }
}
