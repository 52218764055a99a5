/*
 * Hosts a mini app's content in a slide layout and keeps a host snapshot manager tied to whatever
 * parent view the layout is attached to. Attaching hands the parent to the manager and then
 * refreshes the snapshot. Detaching clears that reference, and each reset refreshes the snapshot
 * again. Snapshot refreshes are skipped for float-style launches, and dragging is only allowed
 * once a parent with a background exists.
 */
package com.tt.miniapp.container

import android.graphics.Color
import android.view.View
import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.base.ui.viewwindow.ViewWindowSlideLayout

class MiniAppSlideLayout(
    val mAppContext: MiniAppContext,
    hasWhiteBg: Boolean = true,
) : ViewWindowSlideLayout(mAppContext.applicationContext) {

    /**
     * Created on first use with this layout's context, so the detach, reset and attach paths all
     * share one manager.
     */
    private val mHostSnapShotManager by lazy {
        HostSnapShotManager(context)
    }

    init {
        if (hasWhiteBg) {
            setBackgroundColor(Color.WHITE)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Drops the manager's reference to the old parent so it does not outlive this attachment.
        mHostSnapShotManager.homeView = null
    }

    override fun reset() {
        super.reset()
        updateSnapShot()
    }

    override fun isDragEnabled(): Boolean {
        // A detached layout, or a parent whose background is null, blocks dragging before the base
        // class is asked.
        if (parent == null || (parent as View).background == null) {
            return false
        }
        return super.isDragEnabled()
    }

    fun updateSnapShot() {
        val launchConfig = mAppContext.getService(MiniAppStatusService::class.java).miniAppLaunchConfig
        if (!launchConfig.isLaunchWithFloatStyle) {
            // The cast throws ClassCastException unless mAppContext also implements BdpAppContext.
            mHostSnapShotManager.updateSnapShotView(mAppContext as BdpAppContext)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Assigned before the snapshot refresh below; the cast assumes the parent is a View.
        mHostSnapShotManager.homeView = parent as View
        val launchConfig = mAppContext.getService(MiniAppStatusService::class.java).miniAppLaunchConfig
        if (!launchConfig.isLaunchWithFloatStyle) {
            mHostSnapShotManager.updateSnapShotView(mAppContext as BdpAppContext)
        }
    }

    fun setEnableSnapshot(enableSnapshot: Boolean) {
        mHostSnapShotManager.setEnableSnapshot(enableSnapshot)
    }
}
