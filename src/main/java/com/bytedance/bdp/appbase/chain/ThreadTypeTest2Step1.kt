/*
 * First step of the second thread test. It asserts CPU-pool execution and passes "1" on.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool

/**
 * 线程类型测试方法实现
 */
internal object ThreadTypeTest2Step1 : (Flow, Any?) -> String {
    override fun invoke(t1: Flow, t2: Any?): String {
        ChainTest.assert_(BdpPool.isOnCPUPool(), "thread type error:" + BdpPool.curThreadTask()?.taskType)
        return "1"
    }
}
