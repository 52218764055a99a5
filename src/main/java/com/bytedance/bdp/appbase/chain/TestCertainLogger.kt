/*
 * Expects a failed step: passes when the result is null and a throwable is present, then logs
 * success.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.log.BdpLogger

internal val TestCertainLogger: (Flow, String?, Throwable?) -> Unit = { _, result, throwable ->
    ChainTest.assert_(result == null && throwable != null, "testCertain error")
    BdpLogger.d(ChainTest.TAG, "testCertain success")
}
