/*
 * Returns a new chain that posts to the logic pool with a 300L delay, then runs
 * ChainTestMultiCancelFlow31, which blocks its thread.
 */
package com.bytedance.bdp.appbase.chain

object ChainTestMultiCancelFlow3 : (Flow, Any?) -> Chain<Unit> {

    override fun invoke(flow: Flow, result: Any?): Chain<Unit> {
        return Chain.create<Unit>()
            .postOnLogic(300L)
            .map(ChainTestMultiCancelFlow31)
    }

}
