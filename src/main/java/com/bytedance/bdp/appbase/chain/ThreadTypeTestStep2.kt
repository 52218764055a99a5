package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool

/**
 * Asserts the IO pool and that the previous step delivered "1", then emits "2".
 */
internal object ThreadTypeTestStep2 : (Flow, String) -> String {
    override fun invoke(t1: Flow, t2: String): String {
        ChainTest.assert_(BdpPool.isOnIOPool(), "must on io pool")
        ChainTest.assert_(t2 == "1", "value error")
        return "2"
    }
}
