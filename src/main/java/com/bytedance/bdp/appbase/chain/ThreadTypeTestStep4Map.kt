package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool

/**
 * Runs inside the OWN-pool sub-chain, asserts the OWN pool, and emits "4".
 */
internal object ThreadTypeTestStep4Map : (Flow, Any?) -> String {
    override fun invoke(t1: Flow, t2: Any?): String {
        ChainTest.assert_(BdpPool.isOnOWNPool(), "must on io pool")
        return "4"
    }
}
