/*
 * Asserts that the step runs on the IO pool, reporting the current task type otherwise, then
 * returns a nested chain.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool

object ChainTestMultiThrowable2 : (Flow, Any?) -> Chain<Void?> {

    override fun invoke(flow: Flow, any: Any?): Chain<Void?> {
        ChainTest.assert(BdpPool.isOnIOPool(), "thread type error:${BdpPool.curThreadTask()?.taskType}")
        // The nested chain calls runOnOWN and then maps through ChainTestMultiThrowable21, whose
        // step always throws.
        return Chain.create<Void?>()
            .runOnOWN()
            .map(ChainTestMultiThrowable21)
    }

}
