/*
 * Handles the case where an external app is missing or installed but unusable, and can then offer
 * to download it. The launch flow calls action, which reports NOT_INSTALL or NEED_UPDATE to the
 * caller. If the launch param allows downloading, action stores the callback and checks the
 * download status. It then shows a modal on the main thread. Confirming either cancels the running
 * task and recreates it, or first gets storage permission and then creates the task. Later events
 * from the download service pass through OnCreateDownloadTaskCallback, which turns state strings
 * into result types for the stored callback and into reported events.
 */
package com.tt.miniapp.business.extra.launchapp.strategy

import android.content.Context
import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.base.thread.BdpThreadUtil
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.download.DownloadCallback
import com.bytedance.bdp.appbase.service.protocol.download.DownloadModel
import com.bytedance.bdp.appbase.service.protocol.download.DownloadService
import com.bytedance.bdp.appbase.service.protocol.external.entity.LaunchExternalAppParam
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.UIUtils
import com.bytedance.bdp.serviceapi.defaults.permission.BdpPermissionResult
import com.bytedance.bdp.serviceapi.defaults.permission.BdpPermissionService
import com.bytedance.bdp.serviceapi.defaults.permission.PermissionRequestAction
import com.bytedance.bdp.serviceapi.defaults.ui.BdpHostBaseUIService
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpShowModalCallback
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpModalConfig
import com.tt.miniapp.R
import com.tt.miniapp.business.extra.launchapp.manager.LaunchAppStrategyManager
import com.tt.miniapp.business.extra.launchapp.util.LaunchAppEventUtil
import org.json.JSONObject

/**
 * For Obtain APP scene
 */
class ObtainAppStrategy(
        val appContext: BdpAppContext,
        val param: LaunchExternalAppParam,
        enable: Boolean) :
        BaseStrategy(appContext, param, enable) {

    /**
     * Set only by action, after the downloadIfNotInstall check. The permission and download
     * callbacks read it later, possibly on other threads. If action returned early it stays null,
     * and those callbacks report nothing to a caller.
     */
    private var mCallback: LaunchAppStrategyManager.ResultCallback? = null

    /**
     * Restarts a download by sending a cancel model to DownloadService from a work thread. The
     * callback's onFinish runs on cancel success, on failure and on a state change, so a fresh
     * task is created even when the cancel fails.
     */
    private fun cancelDownloadTask() {
        BdpThreadUtil.runOnWorkThread {
            appContext.getService(DownloadService::class.java)
                    .operateDownloadTask(parseDownloadModel(true), object : OnCancelDownloadTaskCallback() {
                        override fun onFinish() {
                            createDownloadTask()
                        }
                    })
        }
    }

    /**
     * Starts the task that the model describes. Each outcome goes both to mCallback as a
     * ResultType and to LaunchAppEventUtil, with a matching status string.
     */
    private fun createDownloadTask() {
        appContext.getService(DownloadService::class.java).createDownloadTask(
                parseDownloadModel(),
                object : OnCreateDownloadTaskCallback() {
                    override fun onTaskCreated(data: JSONObject?) {
                        BdpLogger.d(TAG, "onTaskCreated", data?.toString() ?: "")
                    }

                    override fun onInstalledSuccess() {
                        BdpLogger.d(TAG, "app install success")
                        mCallback?.onResult(LaunchAppStrategyManager.ResultType.INSTALL_FINISH, "app install success")
                        LaunchAppEventUtil.reportInstallResult(appContext, "success", "app install success")
                    }

                    override fun onDownloadFail(errCode: Int, errMsg: String?) {
                        // For example, errCode 5 with errMsg "x" gives "code:5message:x", with no
                        // separator between the parts.
                        val errInfo = "code:$errCode" + "message:$errMsg"
                        BdpLogger.d(TAG, "onDownloadFail", errInfo)
                        mCallback?.onResult(LaunchAppStrategyManager.ResultType.DOWNLOAD_FAIL, errInfo)
                        LaunchAppEventUtil.reportDownloadResult(appContext, "fail", errInfo)
                    }

                    override fun onDownloadSuccess(data: JSONObject?) {
                        val finishMsg = data?.toString() ?: ""
                        BdpLogger.d(TAG, "onDownloadSuccess", finishMsg)
                        mCallback?.onResult(LaunchAppStrategyManager.ResultType.DOWNLOAD_OK, finishMsg)
                        LaunchAppEventUtil.reportDownloadResult(appContext, "success", finishMsg)
                    }

                    override fun onDownloadCanceled(data: JSONObject?) {
                        val cancelMsg = data?.toString() ?: ""
                        BdpLogger.d(TAG, "onDownloadCanceled", cancelMsg)
                        // The caller sees a cancel as DOWNLOAD_FAIL, while the event report
                        // records it as "cancel".
                        mCallback?.onResult(LaunchAppStrategyManager.ResultType.DOWNLOAD_FAIL, cancelMsg)
                        LaunchAppEventUtil.reportDownloadResult(appContext, "cancel", cancelMsg)
                    }
                })
    }

    /**
     * The download URL is used both as guid and as download_url. Status queries, cancels and
     * creates built from the same param therefore all address the same task. With isCancel true,
     * the model also carries operation "cancel".
     */
    private fun parseDownloadModel(isCancel: Boolean = false): DownloadModel {
        val json = JSONObject().apply {
            put("guid", param.downloadUrl)
            put("app_name", param.appName)
            put("pkg_name", param.packageName)
            put("download_url", param.downloadUrl)
            if (isCancel) {
                put("operation", "cancel")
            }
            put("extra", JSONObject().apply {
                put("product_type", "launch_app")
            })
        }

        return DownloadModel.fromJson(json)
    }

    /**
     * A null status JSON counts as idle. A JSON without the status key gives optString's empty
     * string, which isDownloading then treats as not downloading.
     */
    private fun getDownloadTaskStatus(): String {
        val statusJson = appContext.getService(DownloadService::class.java).getDownloadTaskStatus(parseDownloadModel())
        if (statusJson != null) {
            return statusJson.optString(KEY_STATUS)
        }
        return STATUS_IDLE
    }

    /**
     * Only the in-progress states count as downloading: prepare, start, retry, connected and
     * active. Terminal states (finish, failed, canceled, install), idle and unknown strings return
     * false. The result decides whether the modal offers a fresh download or a download again.
     */
    private fun isDownloading(): Boolean {
        val status = getDownloadTaskStatus()
        return when (status) {
            STATUS_IDLE -> false
            STATUS_PREPARE -> true
            STATUS_OBTAIN_START -> true
            STATUS_OBTAIN_SUCCESS -> false
            STATUS_OBTAIN_FAILED -> false
            STATUS_OBTAIN_CANCELED -> false
            STATUS_OBTAIN_RETRY -> true
            STATUS_INSTALLED -> false
            STATUS_OBTAIN_CONNECTED -> true
            STATUS_OBTAIN_ACTIVE -> true
            else -> false
        }
    }

    /**
     * Makes sure WRITE_EXTERNAL_STORAGE is held before creating a task. Both the granted path and
     * the already-held path create the task on BdpPool rather than on the calling thread. On
     * denial, a failed download is reported, SYSTEM_AUTH_DENY goes to the caller, and no task is
     * created.
     */
    private fun requestPermission() {
        if (!checkPermission(appContext.applicationContext)) {
            val permissionSet = mutableSetOf<String>()
            permissionSet.add("android.permission.WRITE_EXTERNAL_STORAGE")
            appContext.getService(AuthorizationService::class.java).authorizeManager.requestSystemPermission(permissionSet,
                    object : PermissionRequestAction() {
                        override fun onGranted() {
                            BdpPool.execute { createDownloadTask() }
                        }

                        override fun onDenied(permissions: List<BdpPermissionResult>) {
                            LaunchAppEventUtil.reportDownloadResult(appContext, "fail", "system auth deny")
                            mCallback?.onResult(LaunchAppStrategyManager.ResultType.SYSTEM_AUTH_DENY, "system auth deny")
                        }

                    },
                    "bpea-miniapp_ObtainAppStrategy_permission")
        } else {
            BdpPool.execute { createDownloadTask() }
        }
    }

    /**
     * Asks the host permission service, through BdpManager, with the given context.
     */
    private fun checkPermission(context: Context?): Boolean {
        return BdpManager.getInst().getService(BdpPermissionService::class.java).hasPermission(context,
                "android.permission.WRITE_EXTERNAL_STORAGE")
    }

    /**
     * The install-state result is sent first and unconditionally, even when no download follows.
     * It is NEED_UPDATE if the inherited installed flag is true, otherwise NOT_INSTALL. A launch
     * report with "fail" goes with it.
     */
    override fun action(callback: LaunchAppStrategyManager.ResultCallback?) {
        if (installed) {
            callback?.onResult(LaunchAppStrategyManager.ResultType.NEED_UPDATE, "need update")
            LaunchAppEventUtil.reportLaunchResult(appContext, "fail", "need update")
        } else {
            callback?.onResult(LaunchAppStrategyManager.ResultType.NOT_INSTALL, "app not install")
            LaunchAppEventUtil.reportLaunchResult(appContext, "fail", "app not install")
        }
        // Returns before mCallback is stored, so no later result reaches this callback.
        if (!param.downloadIfNotInstall) return
        mCallback = callback
        // Read once on the calling thread, before posting to main. The modal text, the button text
        // and the confirm branch all use this same snapshot.
        val reDownload = isDownloading()
        BdpPool.runOnMain {
            // With no current activity, no modal is shown and nothing more is reported. The stored
            // callback is simply never called again.
            val activity = appContext.currentActivity ?: return@runOnMain
            var content: String
            // Both strings are format templates that receive the app name.
            if (reDownload) {
                val downloadAgain = UIUtils.getString(activity, R.string.microapp_m_download_launch_app_again)
                content = String.format(downloadAgain, param.appName)
            } else {
                val ensureLaunch = UIUtils.getString(activity, R.string.microapp_m_ensure_download_launch_app)
                content = String.format(ensureLaunch, param.appName)
            }
            val btnText = if (reDownload) UIUtils.getString(activity, R.string.microapp_m_download_again)
            else UIUtils.getString(activity, R.string.microapp_m_download)
            BdpManager.getInst().getService(BdpHostBaseUIService::class.java).showModal(
                    activity,
                    BdpModalConfig.Builder().apply {
                        setParams(null)
                        setTitle("")
                        setContent(content)
                        showCancel(true)
                        setCancelText(UIUtils.getString(activity, R.string.microapp_m_map_dialog_cancel))
                        setCancelColor("")
                        setConfirmText(btnText)
                        setConfirmColor("")
                    }.build(),
                    object : BdpShowModalCallback {
                        override fun onConfirmClick() {
                            // For a download already in progress, the task is cancelled and
                            // recreated without a new permission check. Otherwise the path goes
                            // through the permission request first.
                            if (reDownload) {
                                cancelDownloadTask()
                            } else {
                                requestPermission()
                            }
                            // The popup choice is reported after the download step has been
                            // started. The cancel button only reports "cancel".
                            LaunchAppEventUtil.reportDownloadPopUp(appContext, if (reDownload) "redownload" else "download")
                        }

                        override fun onCancelClick() {
                            LaunchAppEventUtil.reportDownloadPopUp(appContext, "cancel")
                        }
                    }
            )
        }
    }

    /**
     * Adapts the generic DownloadCallback into named events. onSuccess does nothing here. Results
     * come from onFailure and from state changes that match the status constants.
     */
    abstract inner class OnCreateDownloadTaskCallback : DownloadCallback {
        abstract fun onTaskCreated(data: JSONObject?)
        abstract fun onInstalledSuccess()
        abstract fun onDownloadFail(errCode: Int, errMsg: String?)
        abstract fun onDownloadSuccess(data: JSONObject?)
        abstract fun onDownloadCanceled(data: JSONObject?)

        override fun onSuccess(data: JSONObject?) {
        }

        override fun onFailure(errCode: Int, errMsg: String?) {
            onDownloadFail(errCode, errMsg)
        }

        override fun onDownloadTaskStateChanged(state: String?, data: JSONObject?) {
            when (state) {
                STATUS_OBTAIN_SUCCESS -> {
                    onDownloadSuccess(data)
                }
                STATUS_OBTAIN_FAILED -> {
                    // A null data gives -1. Data that lacks errCode gives optInt's 0 instead.
                    val errorCode = data?.optInt("errCode") ?: -1
                    onDownloadFail(errorCode, data?.optString("errMsg"))
                }
                STATUS_OBTAIN_CANCELED -> {
                    onDownloadCanceled(data)
                }
                // Other states, such as start or active, fall through the when with no effect.
                STATUS_INSTALLED -> {
                    onInstalledSuccess()
                }
            }
        }
    }

    /**
     * Every callback method ends in onFinish, so a success, any state change or a failure all move
     * on to the next step.
     */
    abstract inner class OnCancelDownloadTaskCallback : DownloadCallback {
        abstract fun onFinish()
        override fun onSuccess(data: JSONObject?) {
            BdpLogger.d(TAG, "cancel task success", data?.toString() ?: "")
            onFinish()
        }

        override fun onDownloadTaskStateChanged(state: String?, data: JSONObject?) {
            onFinish()
        }

        override fun onFailure(errCode: Int, errMsg: String?) {
            BdpLogger.d(TAG, "cancel task fail", "code:$errCode" + "message:$errMsg")
            onFinish()
        }
    }

    /**
     * The status strings are compared with the "status" field and state names that come from
     * DownloadService. STATUS_OBTAIN_SUCCESS matches "finish" and STATUS_INSTALLED matches
     * "install".
     */
    companion object {
        private const val TAG = "ObtainAppStrategy"
        private const val KEY_STATUS = "status"
        private const val STATUS_IDLE = "idle"
        private const val STATUS_PREPARE = "prepare"
        private const val STATUS_OBTAIN_START = "start"
        private const val STATUS_OBTAIN_ACTIVE = "active"
        private const val STATUS_OBTAIN_CONNECTED = "connected"
        private const val STATUS_OBTAIN_SUCCESS = "finish"
        private const val STATUS_OBTAIN_FAILED = "failed"
        private const val STATUS_OBTAIN_CANCELED = "canceled"
        private const val STATUS_OBTAIN_RETRY = "retry"
        private const val STATUS_INSTALLED = "install"
    }
}
