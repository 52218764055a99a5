/*
 * Blocks or allows screen capture of the mini app by adding or clearing FLAG_SECURE on the
 * activity window. It tracks the developer's choice separately from the last applied state.
 * Requests are posted to the main thread, and a non-developer request to enable capture is dropped
 * while the developer has disabled it. Registering UserScreenAttachListener at construction makes
 * newly attached activities pick up the stored state.
 */
package com.bytedance.bdp.app.miniapp.business.screen

import android.app.Activity
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.screen.UserScreenService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class UserScreenServiceImpl(context: BdpAppContext) : UserScreenService(context) {
    /**
     * Set only by developer requests; while it is false, non-developer requests to enable capture
     * are ignored.
     */
    private var enableRecordFromDeveloper = true
    /**
     * Last applied value, read by UserScreenAttachListener; it is updated even when no activity is
     * available.
     */
    internal var enableRecord = true

    init {
        context.getService(MiniAppStatusService::class.java).registerActivityAttachListener(UserScreenAttachListener(this))
    }

    override fun onDestroy() {
        if (PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 9519).isSupported) {
            return
        }
        super.onDestroy()
        // Passes true, so destroying clears FLAG_SECURE from the current activity and leaves
        // enableRecord true.
        updateScreenAbility(appContext.currentActivity, true)
    }

    // Toggles FLAG_SECURE on the activity window to allow or block screen capture
    internal fun updateScreenAbility(activity: Activity?, enableRecord: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(activity, (if (enableRecord) 1 else 0).toByte()), this, changeQuickRedirect, false, 9517).isSupported) {
            return
        }
        if (activity != null) {
            if (enableRecord) {
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            } else {
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
        this.enableRecord = enableRecord

    }

    override fun operateUserScreenAbility(enableRecord: Boolean, fromDeveloper: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>((if (enableRecord) 1 else 0).toByte(), (if (fromDeveloper) 1 else 0).toByte()), this, changeQuickRedirect, false, 9518).isSupported) {
            return
        }
        // The activity is taken on the calling thread before the post, so the change targets the
        // activity that was current when the request was made.
        val activity = appContext.currentActivity
        BdpPool.runOnMain(object : Runnable {
            override fun run() {
                if (PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 9516).isSupported) {
                    return
                }
                if (fromDeveloper) {
                    enableRecordFromDeveloper = enableRecord
                } else if (!enableRecordFromDeveloper && enableRecord) {
                    return
                }
                updateScreenAbility(activity, enableRecord)
            }
        })
    }

    override fun stateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (PatchProxy.proxy(arrayOf<Any>(source, event), this, changeQuickRedirect, false, 9520).isSupported) {
            return
        }
        // On resume, this restores capture when the developer allows it but a non-developer
        // request had disabled it.
        if (event == Lifecycle.Event.ON_RESUME && enableRecordFromDeveloper && !enableRecord) {
            operateUserScreenAbility(true, false)
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
