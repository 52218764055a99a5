/*
 * Defines the contract for tracking whether an app context is in the foreground or background,
 * including a going-background phase and a time limit on staying in background. Subclasses must
 * supply the background check, the over-limit check and listener registration. Every other member
 * defaults to false or does nothing, so a minimal subclass ignores transitions, the limit strategy
 * and unregistration.
 */
package com.bytedance.bdp.appbase.service.protocol.forebackground

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService

abstract class ForeBackgroundService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    abstract fun isBackground(): Boolean

    /**
     * Returns false whatever the state, without consulting isBackground(), unless a subclass
     * overrides it.
     */
    open fun isBackgroundOrGoingBackground(): Boolean {
        return false
    }

    open fun setGoingBackground(isGoingBackground: Boolean) {}

    open fun enterForeground() {}

    open fun enterBackground() {}

    abstract fun isStayBackgroundOverLimitTime(): Boolean

    open fun pauseBackgroundOverLimitTimeStrategy() {}

    open fun resumeBackgroundOverLimitTimeStrategy() {}

    abstract fun registerForeBackgroundListener(foreBackgroundListener: ForeBackgroundListener)

    open fun unregisterForeBackgroundListener(foreBackgroundListener: ForeBackgroundListener) {

    }

    open fun unregisterAllForeBackgroundListener() {}

    interface ForeBackgroundListener {
        fun onForeground()

        fun onBackground()

        fun onBackgroundOverLimitTime()
    }

    open class DefaultForeBackgroundListener : ForeBackgroundListener {
        override fun onForeground() {}

        override fun onBackground() {}

        override fun onBackgroundOverLimitTime() {}
    }
}
