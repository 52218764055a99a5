/*
 * Handler for TestEvent2 that must never run; reaching it fails the test.
 */
package com.bytedance.bdp.appbase.chain

object ChainTestEvent3 : (Flow, ChainTest.TestEvent2) -> Unit {
    override fun invoke(flow: Flow, t: ChainTest.TestEvent2) {
        ChainTest.assert_(false, "event can not be run here")
    }
}
