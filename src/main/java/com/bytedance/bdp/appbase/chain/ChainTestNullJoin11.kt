package com.bytedance.bdp.appbase.chain

// Fails the test if the delayed task is not cancelled in time.
object ChainTestNullJoin11 : Runnable {

    override fun run() {
        // This assert always fails, so any run of this task fails the test.
        ChainTest.assert(false, "canceled test failed")
    }

}
