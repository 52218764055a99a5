/*
 * Implements launch operations for a running mini app: going back to the mini app that opened it,
 * and restarting itself. navigateBackMiniApp continues only when the app was launched from another
 * mini app. It sends the appId and extraData through the host process bridge and, on success, asks
 * LaunchScheduler to finish the current app. restartApp can first load usable local meta to record
 * an async-apply event, then chooses one of three restart paths from LaunchScheduler.startMode:
 * "host", "child_single" or any other value. As in the other services, each method and runnable
 * body begins with a PatchProxy guard that returns early when isSupported.
 */
package com.tt.miniapp.business.launch

import android.text.TextUtils

import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchScheduler
import com.bytedance.bdp.app.miniapp.core.MiniAppContextManager
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppMetaLoader
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.meta.impl.pkg.TriggerType
import com.bytedance.bdp.appbase.service.protocol.launch.LaunchAppService
import com.bytedance.bdp.bdpbase.core.BdpStartUpParam
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.serviceapi.defaults.platform.BdpPlatformService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.event.InnerEventHelper
import com.tt.miniapp.process.bridge.InnerHostProcessBridge

import java.util.concurrent.TimeUnit

import org.json.JSONObject

class LaunchAppServiceImpl constructor(context: BdpAppContext) : LaunchAppService(context) {
    val TAG: String = "LaunchAppServiceImpl"

    override fun navigateBackMiniApp(`object`: JSONObject, callback: NavigateMiniAppCallback) {
        if (PatchProxy.proxy(arrayOf(`object`, callback), this, changeQuickRedirect, false, 70535).isSupported) {
            return
        }
        val appInfo = appContext.appInfo
        // Only an app whose launchFrom is "in_mp" has a mini app to return to; any other value,
        // null included, fails with code 1 before anything is sent.
        if (!TextUtils.equals("in_mp", appInfo.launchFrom)) {
            callback.onNavigateFail(1)
            return
        }
        val sandboxJsonObject = SandboxJsonObject()
        sandboxJsonObject.put("appId", appInfo.appId)
        sandboxJsonObject.put("extraData", if(`object` == null) "" else `object`)
        val launchWithFloatStyle = appContext.getService(MiniAppStatusService::class.java).miniAppLaunchConfig.isLaunchWithFloatStyle
        // The bridge gets the app id, the serialized payload and the float-style flag, and its
        // Boolean result chooses between success and an internal error.
        val backApp = InnerHostProcessBridge.backApp(appInfo.appId, sandboxJsonObject.toString(), true, launchWithFloatStyle, false, true)
        if (backApp) {
            // The app is finished only after the bridge accepted the back navigation, so a failed
            // call leaves it running.
            this.appContext.getService(LaunchScheduler::class.java).tryFinishApp(100)
            callback.onNavigateSuccess()
        } else {
            callback.onNavigateInternalError("client trigger navigateBack Fail")
        }
    }

    override fun restartApp(clearCache: Boolean) {
        if (PatchProxy.proxy(arrayOf((if (clearCache) 1 else 0).toByte()), this, changeQuickRedirect, false, 70536).isSupported) {
            return
        }
        BdpLogger.i(TAG, "restartApp", clearCache)
        // clearCache only adds the meta lookup and event below; it does not change which restart
        // path runs.
        if (clearCache) {
        // A null appId becomes an empty string for the lookup; the mapping step receives the
        // loaded meta info, and a null result skips the event.
        MiniAppMetaLoader.loadUsableLocalMeta(this.appContext.applicationContext, this.appContext.appInfo.appId ?: "", TriggerType.normal).map { miniAppMetaInfo ->
                if (PatchProxy.proxy(arrayOf(this, miniAppMetaInfo), this@LaunchAppServiceImpl, changeQuickRedirect, false, 70531).isSupported) {
                    return@map
                }

                miniAppMetaInfo?.run {
                    // Records the version of the loaded meta next to the version of the running
                    // app.
                    InnerEventHelper.mpAsyncApply(this@LaunchAppServiceImpl.appContext, this.version, this@LaunchAppServiceImpl.appContext.appInfo.version)
                }
            }.start()
        }
        val launchScheduler = appContext.getService(LaunchScheduler::class.java)
        // Host mode builds the restart schema, tagged bdp_launch_type=restart, before killApp, and
        // the delayed runnable captures it; with no schemeInfo the schema is null and nothing is
        // reopened.
        if(launchScheduler.startMode == "host") {
            val schemaInfo = appContext.appInfo.schemeInfo?.let {
                SchemaInfo.Builder(it).customField("bdp_launch_type", "restart").build()
            }
            MiniAppContextManager.killApp(appContext, 200)
            // After a one-second delay on the main thread, the platform service opens the saved
            // schema again with the same start mode.
            BdpPool.postMain(1000, object : Runnable {
                override fun run() {
                    if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 70532).isSupported) {
                        return
                    }
                    if(schemaInfo != null) {
                        val bdpStartUpParam = BdpStartUpParam()
                        bdpStartUpParam.startMode = launchScheduler.startMode
                        BdpManager.getInst().getService(BdpPlatformService::class.java).open(schemaInfo.toSchema(), bdpStartUpParam, null)
                    }
                }
            })
        } else if(launchScheduler.startMode == "child_single") {
            // In child_single mode nothing is killed here; the bridge restart runs on a background
            // pool, and the !! assertions throw there if appId or schemeInfo is null.
            BdpPool.execute(object: Runnable{
                override fun run() {
                    if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 70533).isSupported) {
                        return
                    }
                    InnerHostProcessBridge.restartApp(appContext.applicationContext, appContext.appInfo.appId!!, appContext.appInfo.schemeInfo!!.toSchema(), launchScheduler.startMode)
                }
            })
        } else {
            // Any other mode kills the app first, then runs the bridge restart as a CPU task after
            // 1000 ms, with the same !! assertions on appId and schemeInfo.
            MiniAppContextManager.killApp(appContext, 200)
            BdpTask.Builder().runnable {
                if (PatchProxy.proxy(arrayOfNulls(0), this@LaunchAppServiceImpl, changeQuickRedirect, false, 70534).isSupported) {
                    return@runnable
                }
                InnerHostProcessBridge.restartApp(appContext.applicationContext, appContext.appInfo.appId!!, appContext.appInfo.schemeInfo!!.toSchema(), launchScheduler.startMode)
            }.delayed(1000, TimeUnit.MILLISECONDS).taskType(BdpTask.TaskType.CPU).lifecycleOnlyDestroy(null).start()
        }
    }

    override fun onDestroy() {

    }

    companion object {
        @JvmField
        var changeQuickRedirect: com.bytedance.hotfix.base.ChangeQuickRedirect? = null
    }
}
