/*
 * Returns a main-thread chain that adds source[result.acc] to the shared counter, advances that
 * index, calls fold() and yields the counter.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import kotlin.jvm.internal.Ref

internal class ChainTestFoldStep(private val count: Ref.IntRef) : Function3<Flow,
        ArrayList<Int>, Accumulate<Int>, Chain<Int>> {
    override fun invoke(flow: Flow, source: ArrayList<Int>, result: Accumulate<Int>): Chain<Int> {
        return Chain.create().runOnMain().map { _, _ ->
            ChainTest.assert(BdpPool.isOnMain(), "thread type error:${BdpPool.curThreadTask()?.taskType}")
            // Past the end of the list nothing is added or folded; over 1..5 the totals run 1, 3,
            // 6, 10, 15.
            if (source.size > result.acc) {
                count.element += source[result.acc]
                result.acc = result.acc + 1
                result.fold()
            }
            count.element
        }
    }
}
