/*
 * Launches an external app from a mini app by starting LaunchAppMiddleActivity with the launch
 * scheme, optionally after a confirmation modal, and reports the outcome through a ResultCallback
 * and launch events. action decides whether the modal comes first, and launchAppInMainProcess
 * attaches an IPC callback to the scheme, registers an activity lifecycle listener and starts the
 * middle activity. The listener sets mLaunchSuccess when the mini app's current activity pauses,
 * and the IPC callback reads that flag after a delay to tell success from failure. When the IPC
 * result is logged as no such app, control passes to the next strategy, or ends as need-update or
 * not-install depending on installed.
 */
package com.tt.miniapp.business.extra.launchapp.strategy

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.external.entity.LaunchExternalAppParam
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.StackUtil
import com.bytedance.bdp.bdpbase.util.UIUtils
import com.bytedance.bdp.serviceapi.defaults.ui.BdpHostBaseUIService
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpShowModalCallback
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpModalConfig
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.R
import com.tt.miniapp.base.activity.ActivityServiceInterface
import com.tt.miniapp.business.extra.launchapp.LaunchAppMiddleActivity
import com.tt.miniapp.business.extra.launchapp.manager.LaunchAppStrategyManager
import com.tt.miniapp.business.extra.launchapp.util.LaunchAppEventUtil
import com.tt.miniapp.thread.ThreadUtil
import com.tt.miniapphost.process.callback.HostProcessBridge
import com.tt.miniapphost.util.ProcessNameUtils

/**
 * installed goes to BaseStrategy and is read again when no strategy is left, choosing NEED_UPDATE
 * when true and NOT_INSTALL when false.
 */
class LaunchAppStrategy(private val baseAppContext: BdpAppContext, private val param: LaunchExternalAppParam, installed: Boolean) : BaseStrategy(baseAppContext, param, installed) {
    companion object {
        private const val TAG = "LaunchAppStrategy"

        /**
         * Delay given to ThreadUtil.runOnUIThread before mLaunchSuccess is read, so the current
         * activity's pause must arrive within it for the launch to count as LAUNCH_OK.
         */
        private const val LAUNCH_RESULT_TIME_THRESHOLD = 400L

        /**
         * Read by every PatchProxy.proxy check in this class, including those inside its anonymous
         * callbacks and lambdas; a supported result makes that body return early.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Written on the lifecycle callback's thread and read inside the delayed UI-thread runnable of
     * launchAppInMainProcess.
     */
    internal var mLaunchSuccess = false

    private var mActivityLifecycleListener: ActivityServiceInterface.AbsActivityLifecycleCallbacks? = null

    private fun registerActivityLifecycleCallbacks() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 70419).isSupported) {
            return
        }
        val activityService: ActivityServiceInterface = baseAppContext.getService(ActivityServiceInterface::class.java)

        // The null check keeps a second call from building and registering another listener while
        // one is already stored.
        if (mActivityLifecycleListener == null) {
            mActivityLifecycleListener = object : ActivityServiceInterface.AbsActivityLifecycleCallbacks() {
                override fun onActivityPaused(activity: Activity?) {
                    if (PatchProxy.proxy(arrayOf(activity), this, changeQuickRedirect, false, 70409).isSupported) {
                        return
                    }
                    // Only a pause of the activity that is current for this app context counts;
                    // pauses of other activities leave the flag unchanged.
                    if (activity == baseAppContext.currentActivity) {
                        mLaunchSuccess = true
                    }
                }
            }
            mActivityLifecycleListener?.let { activityService.registerActivityLifecycleCallbacks(it) }
        }
    }

    private fun unregisterActivityLifecycleCallbacks() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 70414).isSupported) {
            return
        }
        val activityService: ActivityServiceInterface = baseAppContext.getService(ActivityServiceInterface::class.java)
        // Does nothing when no listener was ever created, so every failure path can call it
        // unconditionally.
        mActivityLifecycleListener?.let { activityService.unregisterActivityLifecycleCallbacks(it) }
    }

    override fun action(callback: LaunchAppStrategyManager.ResultCallback?) {
        if (PatchProxy.proxy(arrayOf(callback), this, changeQuickRedirect, false, 70418).isSupported) {
            return
        }
        // On confirm the modal reports "yes" and launches; on cancel it returns USER_CANCEL and
        // reports "no" plus a failed result, and no lifecycle listener is registered on that path.
        if (param.showDialog) {
            showDialog({
                if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 70404).isSupported) {
                    return@showDialog
                }
                //上报事件
                LaunchAppEventUtil.reportLaunchPopUp(baseAppContext, "yes")
                launchAppInMainProcess(callback)
            }, {
                if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 70405).isSupported) {
                    return@showDialog
                }
                //上报事件
                callback?.onResult(LaunchAppStrategyManager.ResultType.USER_CANCEL, "user canceled")
                LaunchAppEventUtil.reportLaunchPopUp(baseAppContext, "no")
                LaunchAppEventUtil.reportLaunchResult(baseAppContext, "fail", "user canceled")
            })
        } else {
            launchAppInMainProcess(callback)
        }
    }

    private fun launchAppInMainProcess(callback: LaunchAppStrategyManager.ResultCallback?) {
        if (PatchProxy.proxy(arrayOf(callback), this, changeQuickRedirect, false, 70413).isSupported) {
            return
        }
        //所有 applink 的跳转统一跳转到主进程
        val builder = Uri.parse(param.launchScheme)
                .buildUpon()
        ProcessNameUtils.appendIpcCallback(builder, object : HostProcessBridge("hostProcess") {
            override fun onIpcConnectError() {
                if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 70407).isSupported) {
                    return
                }
                // IPC failure is final for this strategy: the listener is removed and LAUNCH_FAIL
                // is returned without trying the next strategy.
                BdpLogger.e(TAG, "onIpcConnectError")
                unregisterActivityLifecycleCallbacks()
                callback?.onResult(LaunchAppStrategyManager.ResultType.LAUNCH_FAIL, "ipc error")
                LaunchAppEventUtil.reportLaunchResult(baseAppContext, "fail", "ipc error")
            }

            override fun onIpcCallback(bundle: Bundle?) {
                if (PatchProxy.proxy(arrayOf(bundle), this, changeQuickRedirect, false, 70408).isSupported) {
                    return
                }
                // A null bundle counts as a failed launch and is reported with the same "ipc
                // error" event text as a connection error.
                if (bundle == null) {
                    callback?.onResult(LaunchAppStrategyManager.ResultType.LAUNCH_FAIL, "ipc callback data null")
                    LaunchAppEventUtil.reportLaunchResult(baseAppContext, "fail", "ipc error")
                    unregisterActivityLifecycleCallbacks()
                } else {
                    // Bundle.getInt returns 0 for a missing key, so a bundle without "result"
                    // falls into the else branch and is judged by mLaunchSuccess.
                    when (bundle.getInt("result")) {
                        2 -> {
                            // 首先取消注册
                            unregisterActivityLifecycleCallbacks()
                            BdpLogger.d(TAG, "launchApp no such app")
                            // next() comes from BaseStrategy; for example, with no next strategy
                            // and installed true the caller gets NEED_UPDATE with "need update".
                            val next: BaseStrategy? = next()
                            if (next == null) {
                                //如果所有的策略都不可行
                                if (installed) {
                                    //需要更新
                                    callback?.onResult(LaunchAppStrategyManager.ResultType.NEED_UPDATE, "need update")
                                    LaunchAppEventUtil.reportLaunchResult(baseAppContext, "fail", "need update")
                                } else {
                                    //需要安装
                                    callback?.onResult(LaunchAppStrategyManager.ResultType.NOT_INSTALL, "app not install")
                                    LaunchAppEventUtil.reportLaunchResult(baseAppContext, "fail", "app not install")
                                }
                            } else {
                                // The next strategy receives the same callback, so its outcome is
                                // delivered to the original caller.
                                next.action(callback)
                            }
                        }
                        3 -> {
                            BdpLogger.d(TAG, "launchApp exception")
                            unregisterActivityLifecycleCallbacks()
                            //出现异常
                            val errMsg: String? = bundle.getString("errMsg")
                            // A missing errMsg gives the callback an empty string, while the event
                            // text becomes "exception occurred:null" through the string template.
                            callback?.onResult(LaunchAppStrategyManager.ResultType.LAUNCH_FAIL, errMsg ?: "")
                            LaunchAppEventUtil.reportLaunchResult(baseAppContext, "fail", "exception occurred:$errMsg")
                        }
                        else -> {
                            // The result is decided later on the UI thread, leaving time for the
                            // launched app to pause the current activity before mLaunchSuccess is
                            // read.
                            ThreadUtil.runOnUIThread(Runnable {
                                if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 70406).isSupported) {
                                    return@Runnable
                                }
                                BdpLogger.d(TAG, "launchApp check" + mLaunchSuccess)
                                if (mLaunchSuccess) {
                                    BdpLogger.d(TAG, "launchApp success")
                                    callback?.onResult(LaunchAppStrategyManager.ResultType.LAUNCH_OK, "launchApp success")
                                    LaunchAppEventUtil.reportLaunchResult(baseAppContext, "success", "")
                                } else {
                                    callback?.onResult(LaunchAppStrategyManager.ResultType.LAUNCH_FAIL, "launch error")
                                    LaunchAppEventUtil.reportLaunchResult(baseAppContext, "fail", "launch error")
                                }
                                // Removed only after the flag is read, so a pause arriving during
                                // the delay is still recorded.
                                unregisterActivityLifecycleCallbacks()
                            }, LAUNCH_RESULT_TIME_THRESHOLD)
                        }
                    }
                }
                // Runs after every branch, including the null bundle, and before the delayed
                // runnable from the else branch has run.
                finishListenIpcCallback()
            }
        })

        // The listener is registered before startActivity so the pause caused by the launch cannot
        // be missed.
        try {
            // 注册监听
            registerActivityLifecycleCallbacks()

            val activity = baseAppContext.currentActivity
            val intent = Intent(activity, LaunchAppMiddleActivity::class.java)
            intent.putExtra("bdp_launch_app_scheme", builder.toString())
            // TextUtils.isEmpty is true for null as well as "", so the package extra is only added
            // when a real name is given.
            if (!TextUtils.isEmpty(param.packageName)) {
                intent.putExtra("bdp_launch_app_package_ame", param.packageName)
            }
            // A null current activity throws here, and the catch below turns that into
            // EXCEPTION_OCCURRED.
            activity!!.startActivity(intent)
        } catch (e: Exception) {
            BdpLogger.e(TAG, e)
            // The callback and the event both get a trimmed stack string from StackUtil instead of
            // the exception itself.
            var stack = StackUtil.getStackInfoFromThrowable(e, 0, 5)
            callback?.onResult(LaunchAppStrategyManager.ResultType.EXCEPTION_OCCURRED, stack)
            LaunchAppEventUtil.reportLaunchResult(baseAppContext, "fail", "exception occurred:$stack")
            unregisterActivityLifecycleCallbacks()
        }
    }

    private fun showDialog(confirmBlock: () -> Unit, cancelBlock: () -> Unit) {
        if (PatchProxy.proxy(arrayOf(confirmBlock, cancelBlock), this, changeQuickRedirect, false, 70416).isSupported) {
            return
        }
        // The modal is built and shown on the main thread, so action can be called from another
        // thread.
        BdpPool.runOnMain {
            if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 70412).isSupported) {
                return@runOnMain
            }
            val uiService = BdpManager.getInst().getService(BdpHostBaseUIService::class.java)
            val activity: Activity = baseAppContext.currentActivity!!
            // The content text is the microapp_m_launch_to_app string with param.appName
            // substituted, and the cancel button is always shown.
            val modalConfig: BdpModalConfig = BdpModalConfig.Builder()
                    .setParams(null)
                    .setTitle("")
                    .setContent(String.format(UIUtils.getString(activity, R.string.microapp_m_launch_to_app),
                            param.appName))
                    .showCancel(true)
                    .setCancelText(UIUtils.getString(activity, R.string.microapp_m_map_dialog_cancel))
                    .setCancelColor("")
                    .setConfirmText(UIUtils.getString(activity, R.string.microapp_m_brand_permission_ok))
                    .setConfirmColor(null as String?)
                    .build()

            // Each button only forwards to the block passed by action; the result callback and
            // events are handled there.
            uiService.showModal(activity, modalConfig, object : BdpShowModalCallback {
                override fun onCancelClick() {
                    if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 70410).isSupported) {
                        return
                    }
                    cancelBlock()
                }

                override fun onConfirmClick() {
                    if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 70411).isSupported) {
                        return
                    }
                    confirmBlock()
                }

            })
        }
    }

}
