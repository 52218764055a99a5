/*
 * Posted by TestCatchThrower with a delay of 500; fails the test unless it is cancelled first.
 */
package com.bytedance.bdp.appbase.chain

internal val TestCatchDelayedFailure2 = Runnable {
    ChainTest.assert_(false, "canceled test failed")
}
