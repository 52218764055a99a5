/*
 * Final check of the flatten test: on the CPU pool, it asserts that the received list matches
 * testList, then logs success.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger

class ChainTestEach6(private val testList: ArrayList<Int>) : (Flow, List<Int>) -> Unit {
    override fun invoke(flow: Flow, list: List<Int>) {
        // If no current task is found, taskType prints as "null" in the message.
        ChainTest.assert_(BdpPool.isOnCPUPool(), "thread type error:${BdpPool.curThreadTask()?.taskType}")
        if (testList.size != list.size) ChainTest.assert_(false, "testFlat testList size error!")
        // Compares position by position over testList, so [1,2,3] against [1,2,3] passes, while
        // [1,3,2] fails at index 1.
        testList.forEachIndexed { index, i ->
            ChainTest.assert_(list[index] == i, "testFlat testList value error!")
        }
        BdpLogger.d(ChainTest.TAG, "testFlat success")
    }
}
