/*
 * Returns a new chain that posts to the logic pool with a 300L delay, then maps through
 * ChainTestMultiCancelFlow21.
 */
package com.bytedance.bdp.appbase.chain

object ChainTestMultiCancelFlow2 : (Flow, Any?) -> Chain<Unit> {

    override fun invoke(flow: Flow, result: Any?): Chain<Unit> {
        return Chain.create<Unit>()
            .postOnLogic(300L)
            .map(ChainTestMultiCancelFlow21)
    }

}
