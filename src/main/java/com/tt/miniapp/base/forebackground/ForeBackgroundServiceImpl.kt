/*
 * Implements ForeBackgroundService by delegating each call to one ForeBackgroundManager built for
 * the same MiniAppContext. Every override except onDestroy first offers the call to
 * PatchProxy.proxy and reaches the manager only when that reports no support. Queries then return
 * the manager's property, and commands forward their argument unchanged. Listeners, the
 * going-background flag and the over-limit-time strategy all live in the manager, so this class
 * keeps no state of its own beyond that reference.
 */
package com.tt.miniapp.base.forebackground

import com.bytedance.bdp.appbase.service.protocol.forebackground.ForeBackgroundService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.manager.ForeBackgroundManager

class ForeBackgroundServiceImpl(context: MiniAppContext) :
    ForeBackgroundService(context) {
    /**
     * Created once per service instance, so every listener and flag set through this service lands
     * in this single manager.
     */
    val mForeBackgroundManager = ForeBackgroundManager(context)
    override fun enterBackground() {
        if (!PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 69932).isSupported) {
            mForeBackgroundManager.onBackground()
        }
    }

    override fun enterForeground() {
        if (!PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 69928).isSupported) {
            mForeBackgroundManager.onForeground()
        }
    }

    override fun isBackground(): Boolean {
        // Each query returns the proxy's result when supported, otherwise the manager's value read
        // at call time, with no caching here.
        return PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 69929).let { if (it.isSupported) it.result as Boolean else mForeBackgroundManager.isBackground }
    }

    override fun isBackgroundOrGoingBackground(): Boolean {
        return PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 69933).let { if (it.isSupported) it.result as Boolean else mForeBackgroundManager.isBackgroundOrGoingBackground }
    }

    override fun isStayBackgroundOverLimitTime(): Boolean {
        return PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 69937).let { if (it.isSupported) it.result as Boolean else mForeBackgroundManager.isStayBackgroundOverLimitTime }
    }

    /**
     * Does nothing, so registered listeners survive destruction here; only
     * unregisterAllForeBackgroundListener clears them, through the manager's clear.
     */
    override fun onDestroy() {}
    override fun pauseBackgroundOverLimitTimeStrategy() {
        if (!PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 69934).isSupported) {
            mForeBackgroundManager.pauseBackgroundOverLimitTimeStrategy()
        }
    }

    override fun resumeBackgroundOverLimitTimeStrategy() {
        if (!PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 69930).isSupported) {
            mForeBackgroundManager.resumeBackgroundOverLimitTimeStrategy()
        }
    }

    override fun unregisterAllForeBackgroundListener() {
        if (!PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 69936).isSupported) {
            mForeBackgroundManager.clear()
        }
    }

    override fun registerForeBackgroundListener(foreBackgroundListener: ForeBackgroundListener) {
        if (!PatchProxy.proxy(arrayOf(foreBackgroundListener), this, changeQuickRedirect, false, 69931).isSupported) {
            mForeBackgroundManager.registerForeBackgroundListener(foreBackgroundListener)
        }
    }

    override fun setGoingBackground(goingBackground: Boolean) {
        // The Boolean reaches the proxy as a byte, 1 for true and 0 for false, while the manager
        // still receives the original Boolean.
        if (!PatchProxy.proxy(arrayOf<Any>(if (goingBackground) 1.toByte() else 0.toByte()), this, changeQuickRedirect, false, 69935).isSupported) {
            mForeBackgroundManager.setGoingBackground(goingBackground)
        }
    }

    override fun unregisterForeBackgroundListener(foreBackgroundListener: ForeBackgroundListener) {
        if (!PatchProxy.proxy(arrayOf(foreBackgroundListener), this, changeQuickRedirect, false, 69938).isSupported) {
            mForeBackgroundManager.unregisterForeBackgroundListener(foreBackgroundListener)
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
