/*
 * Another handler that must never be reached; running it fails the test.
 */
package com.bytedance.bdp.appbase.chain

object ChainTestEvent7 : (Flow, Void) -> Unit {
    override fun invoke(flow: Flow, t: Void) {
        ChainTest.assert_(false, "event can not be run here")
    }
}
