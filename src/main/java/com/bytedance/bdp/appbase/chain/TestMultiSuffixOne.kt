/*
 * Asserts that it runs on the IO pool and appends "-1", so "m" becomes "m-1".
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool

object TestMultiSuffixOne : (Flow, String) -> String {
    override fun invoke(flow: Flow, s: String): String {
        ChainTest.assert(BdpPool.isOnIOPool(), "thread type error:${BdpPool.curThreadTask()?.taskType}")
        return "$s-1"
    }
}
