/*
 * Checks that it runs on the IO pool, then returns the Int as decimal text, so 42 gives "42".
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool

object ChainTestEach3 : (Flow, Int) -> String {
    override fun invoke(flow: Flow, t: Int): String {
        ChainTest.assert_(BdpPool.isOnIOPool(), "thread type error:${BdpPool.curThreadTask()?.taskType}")
        return t.toString()
    }
}
