package com.tt.miniapp.container

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.tt.miniapp.manager.SnapshotManager
import com.tt.miniapp.process.bdpipc.listener.IpcListener
import com.tt.miniapp.process.bridge.InnerHostProcessBridge

/**
 * Puts a snapshot of the host screen under the mini app (asked of the host process) behind the
 * container's view, so sliding the app away shows what it returns to.
 */
class HostSnapShotManager(private val context: Context) {
    /** The view that shows the snapshot as its background. */
    var homeView: View? = null

    private var enableSnapshot = true

    fun setEnableSnapshot(enable: Boolean) {
        enableSnapshot = enable
        if (!enable) homeView?.background = null
    }

    fun updateSnapShotView(appContext: BdpAppContext) {
        if (!enableSnapshot || homeView == null) return
        InnerHostProcessBridge.getSnapshot(appContext.appInfo.appId, object : IpcListener<String> {
            override fun onResponse(path: String?) {
                if (path.isNullOrEmpty()) return
                val bitmap = SnapshotManager.getBitmapFromFile(path, true) ?: return
                BdpPool.runOnMain {
                    if (enableSnapshot) homeView?.background = BitmapDrawable(context.resources, bitmap)
                }
            }

            override fun onConnectError() {}
        })
    }
}
