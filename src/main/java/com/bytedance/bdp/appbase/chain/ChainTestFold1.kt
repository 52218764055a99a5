/*
 * Checks that it runs on the OWN pool, ignores u, and returns a new list [1,2,3,4,5] on every
 * call.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool

object ChainTestFold1 : (Flow, Any?) -> ArrayList<Int> {
    override fun invoke(flow: Flow, u: Any?): ArrayList<Int> {
        ChainTest.assert_(BdpPool.isOnOWNPool(), "thread type error:${BdpPool.curThreadTask()?.taskType}")
        return arrayListOf(1,2,3,4,5)
    }
}
