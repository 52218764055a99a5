package com.tt.miniapphost.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Process
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.bdpbase.util.ProcessUtil
import com.tt.miniapphost.ipc.handler.AsyncIpcHandler
import com.tt.miniapphost.process.callback.HostProcessBridge
import com.tt.miniapphost.process.callback.MiniAppIpcCallbackManager

/**
 * Which process the runtime is in (the host's main one or a mini-program one, :miniappN) and
 * ending a mini-program process when its app is done. The main process is never ended.
 */
object ProcessNameUtils {
    private const val TAG = "ProcessNameUtils"
    private const val KEY_CALLBACK_ID = "bdp_ipc_callback_id"
    private const val KEY_CALLBACK_PROCESS = "bdp_ipc_callback_process"

    /** Puts the callback's id and this process's name on the request's uri, so the handling process can answer. */
    @JvmStatic
    fun appendIpcCallback(builder: Uri.Builder, callback: HostProcessBridge): Uri.Builder {
        val id = MiniAppIpcCallbackManager.getInstance().registerIpcCallback(callback)
        callback.callbackId = id
        return builder.appendQueryParameter(KEY_CALLBACK_ID, id.toString())
            .appendQueryParameter(KEY_CALLBACK_PROCESS, getCurProcessName(null) ?: "")
    }

    /** The way to answer a request whose uri carries a callback (appendIpcCallback), or null when it has none (an opaque uri, such as mailto:, has no query). */
    @JvmStatic
    fun getIpcHandler(uri: Uri): AsyncIpcHandler? {
        if (!uri.isHierarchical) return null
        val id = uri.getQueryParameter(KEY_CALLBACK_ID)?.toIntOrNull() ?: return null
        val process = uri.getQueryParameter(KEY_CALLBACK_PROCESS) ?: return null
        return AsyncIpcHandler(process, id)
    }

    /** The same, for a screen started with the callback's id and process as intent extras; null without them. */
    @JvmStatic
    fun createAsyncIpcHandler(intent: Intent): AsyncIpcHandler? {
        val process = intent.getStringExtra(KEY_CALLBACK_PROCESS) ?: return null
        return AsyncIpcHandler(process, intent.getIntExtra(KEY_CALLBACK_ID, 0))
    }

    @JvmStatic
    fun getCurProcessName(context: Context?): String? = ProcessUtil.getCurProcessName(context)

    @JvmStatic
    fun getProcessName(context: Context?): String? = getCurProcessName(context)

    @JvmStatic
    fun isMainProcess(context: Context?): Boolean = ProcessUtil.isMainProcess(context)

    /** Without a context: the current process name has no ":suffix". */
    @JvmStatic
    fun isMainProcess(): Boolean = getCurProcessName(null)?.contains(':') == false

    /** Ends the current process when it is a mini-program one, after its container closed. */
    @JvmStatic
    fun killProcess(appContext: BdpAppContext?, activity: Activity) {
        killIfMiniAppProcess(activity, "container closed: ${appContext?.appInfo?.appId}")
    }

    /** A finished container of a mini-program process ends that process. */
    @JvmStatic
    fun onContainerDestroy(appContext: BdpAppContext, activity: Activity) {
        if (activity.isFinishing) {
            killIfMiniAppProcess(activity, "container destroyed: ${appContext.appInfo.appId}")
        }
    }

    /** A preloaded mini-program process with no app shown ends when the host dies. */
    @JvmStatic
    fun killPreloadProcess(appContext: BdpAppContext, application: Application) {
        killIfMiniAppProcess(application, "preload process of ${appContext.appInfo.appId}")
    }

    /** The app's web view renderer died: its mini-program process ends with it. */
    @JvmStatic
    fun handleRenderProcessGone(appContext: BdpAppContext, context: Context) {
        killIfMiniAppProcess(context, "render process gone: ${appContext.appInfo.appId}")
    }

    private fun killIfMiniAppProcess(context: Context, why: String) {
        if (isMainProcess(context)) return
        BdpLogger.i(TAG, "kill process", getCurProcessName(context), why)
        Process.killProcess(Process.myPid())
    }
}
