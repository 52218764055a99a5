/*
 * Throwable handler that must never run; reaching it fails the test.
 */
package com.bytedance.bdp.appbase.chain

object ChainTestEvent5 : (Flow, Throwable) -> Unit {
    override fun invoke(flow: Flow, t: Throwable) {
        ChainTest.assert_(false, "event can not be run here")
    }
}
