package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger

/**
 * Last step of the first thread test. It asserts the IO pool and that "4" arrived from the
 * sub-chain, then logs success.
 */
internal object ThreadTypeTestStep5 : (Flow, String) -> Unit {
    override fun invoke(t1: Flow, t2: String) {
        ChainTest.assert_(BdpPool.isOnIOPool(), "must on io pool")
        ChainTest.assert_(t2 == "4", "value error")
        BdpLogger.d(ChainTest.TAG, "threadTypeTest success")
    }
}
