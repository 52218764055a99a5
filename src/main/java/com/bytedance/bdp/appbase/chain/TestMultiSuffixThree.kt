/*
 * Asserts that it runs on the IO pool and appends "-3" to its input, so "m" becomes "m-3".
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool

object TestMultiSuffixThree : (Flow, String) -> String {
    override fun invoke(flow: Flow, s: String): String {
        ChainTest.assert(BdpPool.isOnIOPool(), "thread type error:${BdpPool.curThreadTask()?.taskType}")
        return "$s-3"
    }
}
