/*
 * Asserts an incoming result of 15 and the OWN pool, resets the shared counter to zero, and
 * returns 1..5 for the fold steps to sum.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import kotlin.jvm.internal.Ref

internal class ChainTestFoldSource(private val count: Ref.IntRef) : Function2<Flow, Int,
        ArrayList<Int>> {
    override fun invoke(flow: Flow, result: Int): ArrayList<Int> {
        ChainTest.assert(result == 15, "result:$result error")
        count.element = 0
        ChainTest.assert(BdpPool.isOnOWNPool(), "thread type error:${BdpPool.curThreadTask()?.taskType}")
        return arrayListOf(1, 2, 3, 4, 5)
    }
}
