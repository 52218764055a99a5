/*
 * Accepts only NullPointerException, logs "testMultiThrowable success" under ChainTest.TAG and
 * returns an empty String without inspecting it.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.log.BdpLogger

object ChainTestMultiThrowable4 : (Flow, NullPointerException) -> String {

    override fun invoke(flow: Flow, t: NullPointerException): String {
        BdpLogger.d(ChainTest.TAG, "testMultiThrowable success")
        return ""
    }

}
