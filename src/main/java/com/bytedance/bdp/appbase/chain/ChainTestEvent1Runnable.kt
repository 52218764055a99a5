/*
 * Fails the test if ChainTestEvent1's delayed post is not cancelled first.
 */
package com.bytedance.bdp.appbase.chain

object ChainTestEvent1Runnable : Runnable {
    override fun run() {
        ChainTest.assert_(false, "event test failed")
    }
}
