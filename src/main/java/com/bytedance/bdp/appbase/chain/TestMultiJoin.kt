/*
 * Asserts that it runs on the IO pool and joins three string results in order with commas; for
 * example, "a", "b", "c" gives "a,b,c".
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool

object TestMultiJoin : (Flow, MultiResult.Multi3<String, String, String>) -> String {
    override fun invoke(flow: Flow, multi: MultiResult.Multi3<String, String, String>): String {
        ChainTest.assert(BdpPool.isOnIOPool(), "thread type error:${BdpPool.curThreadTask()?.taskType}")
        return "${multi.p1},${multi.p2},${multi.p3}"
    }
}
