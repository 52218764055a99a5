/*
 * Passes only when the step result is "1" and there is no throwable.
 */
package com.bytedance.bdp.appbase.chain

internal val TestCertainCheck: (Flow, String?, Throwable?) -> Unit = { _, result, throwable ->
    ChainTest.assert_(result == "1" && throwable == null, "testCertain error")
}
