/*
 * Defines the service contract for tracking a state for each method name, where implementations
 * look up and update whether a named method is DEFAULT or EXECUTING.
 */
package com.bytedance.bdp.appbase.service.protocol.api

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.hotfix.base.ChangeQuickRedirect

abstract class CpApiStateService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    abstract fun getCpApiState(methodName: String): CpApiStateType

    abstract fun changeCpApiState(methodName: String, targetState: CpApiStateType)

    /**
     * Only these two states exist, so any state outside them has to be added to this enum before
     * implementations can use it.
     */
    enum class CpApiStateType {
        DEFAULT,
        EXECUTING,
        ;

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }
}
