/*
 * Checks that it runs on the CPU pool, then passes the list through unchanged: the same instance
 * is returned, not a copy.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool

object ChainTestEach4 : (Flow, List<String>) -> List<String> {
    override fun invoke(flow: Flow, list: List<String>): List<String> {
        ChainTest.assert_(BdpPool.isOnCPUPool(), "thread type error:${BdpPool.curThreadTask()?.taskType}")
        return list
    }
}
