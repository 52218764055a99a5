package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool

/**
 * Asserts the IO pool and emits "3". It ignores its input.
 */
internal object ThreadTypeTestStep3 : (Flow, String) -> String {
    override fun invoke(t1: Flow, t2: String): String {
        ChainTest.assert_(BdpPool.isOnIOPool(), "must on io pool")
        return "3"
    }
}
