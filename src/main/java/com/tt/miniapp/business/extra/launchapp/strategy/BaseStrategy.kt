/*
 * Base type for launch strategies that can chain follow-ups. combine appends to a lazily created
 * concurrent deque, and next removes and returns its head. Subclasses supply action.
 */
package com.tt.miniapp.business.extra.launchapp.strategy

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.external.entity.LaunchExternalAppParam
import com.tt.miniapp.business.extra.launchapp.manager.LaunchAppStrategyManager
import java.util.concurrent.ConcurrentLinkedDeque

abstract class BaseStrategy(
    baseAppContext: BdpAppContext,
    launchExternalAppParam: LaunchExternalAppParam,
    val installed: Boolean
) {
    private var mStrategyDeque: ConcurrentLinkedDeque<BaseStrategy>? = null

    /**
     * Returns null when nothing was combined or every chained strategy was already taken, since
     * pollFirst removes each entry.
     */
    operator fun next(): BaseStrategy? {
        return mStrategyDeque?.pollFirst()
    }

    fun combine(baseStrategy: BaseStrategy) {
        if (mStrategyDeque == null) {
            mStrategyDeque = ConcurrentLinkedDeque()
        }
        mStrategyDeque?.add(baseStrategy)
    }

    abstract fun action(resultCallback: LaunchAppStrategyManager.ResultCallback?)
}
