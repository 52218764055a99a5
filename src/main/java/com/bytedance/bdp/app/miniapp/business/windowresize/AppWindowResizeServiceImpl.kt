/*
 * Holds page window resize callbacks until onJsCoreReady is first called, then runs them in
 * arrival order, and runs later callbacks immediately. The queue and flag are only touched while
 * synchronized on the instance, so callbacks run while that lock is held.
 */
package com.bytedance.bdp.app.miniapp.business.windowresize

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class AppWindowResizeServiceImpl(appContext: BdpAppContext) : AppWindowResizeService(appContext) {

    /**
     * Pending callbacks; emptied after the flush and on destroy.
     */
    private val mDelayMessageList: ArrayList<Runnable> = ArrayList()
    private var mInit = false

    override fun onDestroy() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 9523).isSupported) {
            return
        }
        super.onDestroy()
        synchronized(this) {
            mDelayMessageList.clear()
        }
    }

    override fun onJsCoreReady() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 9522).isSupported) {
            return
        }
        synchronized(this) {
            // Only the first ready call flushes the queue; later calls do nothing, so queued
            // callbacks run at most once.
            if (!mInit) {
                mInit = true
                // Flush resize notifications queued before the JS core was ready
                if (!mDelayMessageList.isEmpty()) {
                    for (runnable: Runnable in mDelayMessageList) {
                        runnable.run()
                    }
                    mDelayMessageList.clear()
                }
            }
        }
    }

    /**
     * Example: two resizes that arrive before the ready call are queued and run on that call; a
     * third resize after ready runs at once on the caller's thread.
     */
    override fun onPageWindowResize(notify: Runnable) {
        if (PatchProxy.proxy(arrayOf<Any>(notify), this, changeQuickRedirect, false, 9524).isSupported) {
            return
        }
        synchronized(this) {
            if (mInit) {
                notify.run()
            } else {
                mDelayMessageList.add(notify)
            }
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
