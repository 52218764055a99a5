/*
 * Opening step of the first thread test. It asserts CPU-pool execution and emits "1".
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool

/**
 * 线程类型测试方法实现
 */
internal object ThreadTypeTestStep1 : (Flow, Any?) -> String {
    override fun invoke(t1: Flow, t2: Any?): String {
        ChainTest.assert_(BdpPool.isOnCPUPool(), "must on cpu pool")
        return "1"
    }
}
