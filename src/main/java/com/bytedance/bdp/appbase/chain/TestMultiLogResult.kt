/*
 * Logs the final string result under ChainTest's tag.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.log.BdpLogger

object TestMultiLogResult : (Flow, String) -> Unit {
    override fun invoke(flow: Flow, s: String) {
        BdpLogger.d(ChainTest.TAG, "testMulti success result:$s")
    }
}
