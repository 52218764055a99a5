/*
 * Runs as the result handler of a suspend test and checks that the resumed value comes back on the
 * CPU pool. The expected value is "resume".
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger

/**
 * 挂起测试实现
 */
internal object TestSuspendAction : (Flow, String) -> Unit {
    override fun invoke(t1: Flow, t2: String) {
        ChainTest.assert_(BdpPool.isOnCPUPool(), "thread type error:" + BdpPool.curThreadTask()?.taskType)
        // Any other resumed value fails the test.
        ChainTest.assert_(t2 == "resume", "result error")
        BdpLogger.d(ChainTest.TAG, "testSuspend success ")
    }
}
