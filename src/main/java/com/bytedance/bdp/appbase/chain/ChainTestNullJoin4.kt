/*
 * Logs "testNullJoin success" under ChainTest.TAG and ignores the string it receives.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.log.BdpLogger

object ChainTestNullJoin4 : (Flow, String) -> Unit {

    override fun invoke(flow: Flow, value: String) {
        BdpLogger.d(ChainTest.TAG, "testNullJoin success")
    }

}
