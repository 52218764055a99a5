/*
 * Matches ChainTestFoldStep but ends with result.folded() rather than fold(): on main, it adds
 * source[result.acc] to the shared counter and yields it.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import kotlin.jvm.internal.Ref

internal class ChainTestFoldStepFolded(private val count: Ref.IntRef) : Function3<Flow,
        ArrayList<Int>, Accumulate<Int>, Chain<Int>> {
    override fun invoke(flow: Flow, source: ArrayList<Int>, result: Accumulate<Int>): Chain<Int> {
        return Chain.create().runOnMain().map { _, _ ->
            ChainTest.assert(BdpPool.isOnMain(), "thread type error:${BdpPool.curThreadTask()?.taskType}")
            // At the end of the list it only returns the counter, which is 15 for 1..5.
            if (source.size > result.acc) {
                count.element += source[result.acc]
                result.acc = result.acc + 1
                result.folded()
            }
            count.element
        }
    }
}
