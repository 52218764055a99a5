package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool

object ChainTestSuspend1 : (Flow, Any?) -> String {

    override fun invoke(flow: Flow, any: Any?): String {
        // Suspends the chain until the posted task resumes it.
        val pair = flow.suspendChain()
        // Posted after suspendChain(), so the task resumes the pair already created.
        BdpPool.postLogic(
            ChainTestSuspend11(pair)
        )
        // The cast throws unless the resumed value is a String; here it is "resume".
        return pair.suspend() as String
    }

}
