/*
 * Logs "testMultiCancel success" under ChainTest.TAG for any Throwable it receives and ignores the
 * throwable itself.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.log.BdpLogger

object ChainTestMultiCancelFlow5 : (Flow, Throwable) -> Unit {

    override fun invoke(flow: Flow, throwable: Throwable) {
        BdpLogger.d(ChainTest.TAG, "testMultiCancel success")
    }

}
