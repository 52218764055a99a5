package com.tt.miniapphost.lifecycle

import android.app.Activity
import com.bytedance.bdp.appbase.core.AppInfo
import com.bytedance.bdp.appbase.ipc.HostProcessHelper
import com.tt.miniapp.process.bdpipc.host.MainCustomIpcProvider
import com.tt.miniapp.process.bdpipc.host.MainInnerIpcProvider

/**
 * Tells the host about the mini-program's lifecycle (its activity's onCreate ... onStop, and its launch).
 * Each call goes to the host process over the runtime's IPC providers.
 */
object AppLifecycleReporter {
    private val custom: MainCustomIpcProvider? get() = HostProcessHelper.getProvider(MainCustomIpcProvider::class.java)
    private val inner: MainInnerIpcProvider? get() = HostProcessHelper.getProvider(MainInnerIpcProvider::class.java)

    @JvmStatic
    fun reportLifecycle(activity: Activity?, appId: String?, action: String) {
        custom?.onMiniAppLifeCycleChange(action, appId ?: "")
    }

    @JvmStatic
    fun report(activity: Activity?, appId: String?, action: String) = reportLifecycle(activity, appId, action)

    /** The app has launched and shows its first page. */
    @JvmStatic
    fun report(appInfo: AppInfo?, isGame: Boolean, screenOrientation: Any?) {
        custom?.onMiniAppLifeCycleChange("onLaunch", appInfo?.appId ?: "")
    }
}
