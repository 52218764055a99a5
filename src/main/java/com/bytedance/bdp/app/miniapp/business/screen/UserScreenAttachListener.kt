/*
 * Whenever an activity attaches, this posts a task to the main thread that reapplies the service's
 * stored enableRecord value to that activity's window. The value is read when the task runs, not
 * when the activity attaches.
 */
package com.bytedance.bdp.app.miniapp.business.screen

import android.app.Activity
import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.listener.ActivityAttachListener
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class UserScreenAttachListener(private val service: UserScreenServiceImpl) : ActivityAttachListener {
    override fun onActivityAttach(activity: Activity?) {
        if (PatchProxy.proxy(arrayOf<Any?>(activity), this, changeQuickRedirect, false, 9515).isSupported) {
            return
        }
        // Window flags are changed on the main thread, so the update is posted rather than run on
        // the attaching thread.
        BdpPool.runOnMain(object : Runnable {
            override fun run() {
                if (PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 9514).isSupported) {
                    return
                }
                service.updateScreenAbility(activity, service.enableRecord)
            }
        })
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
