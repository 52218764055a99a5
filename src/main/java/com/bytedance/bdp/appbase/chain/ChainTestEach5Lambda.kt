/*
 * Map step of the chain built by ChainTestEach5: checks for the IO pool, ignores u and parses the
 * captured string, where toInt throws on non-numeric text.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool

class ChainTestEach5Lambda(private val input: String) : (Flow, Any?) -> Int {
    override fun invoke(flow: Flow, u: Any?): Int {
        ChainTest.assert_(BdpPool.isOnIOPool(), "thread type error:${BdpPool.curThreadTask()?.taskType}")
        return input.toInt()
    }
}
