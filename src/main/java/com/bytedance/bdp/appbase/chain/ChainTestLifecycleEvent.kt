/*
 * Receives a CancelEvent, asserts it is on the IO pool, and logs that the lifecycle test
 * succeeded.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger

internal object ChainTestLifecycleEvent : Function2<Flow, CancelEvent, Unit> {
    override fun invoke(flow: Flow, cancelEvent: CancelEvent) {
        ChainTest.assert(BdpPool.isOnIOPool(), "thread type error")
        BdpLogger.d(ChainTest.TAG, "testLifecycle success")
    }
}
