/*
 * Cancel handler that asserts it runs on the IO pool and logs success, without checking the event.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger

internal val TestDelayCancelLogger: (Flow,CancelEvent) -> Unit = { _,_ ->
    ChainTest.assert_(BdpPool.isOnIOPool(), "thread type error")
    BdpLogger.d(ChainTest.TAG, "testDelayCancel success")
}
