/*
 * Checks, downloads and installs an APK tied to a mini app, handling one request at a time.
 * Install requests go through the inner queue. Its startInternal first resolves the request's
 * version and download link, from the mApkStatusMap cache or from two network lookups on a worker
 * thread. It then gets a status code from checkApkStatus. When that code is 10 (package not
 * found), it checks permissions and starts a download through DownloadService. When the download
 * finishes, only mRequestedForInstall is set; the result arrives later, when onActivityResumed
 * re-checks the package and calls callbackAndPoll, which notifies every callback for that appId
 * and starts the next request.
 */
package com.bytedance.bdp.appbase.service.shortcut

import android.os.Build
import android.text.TextUtils
import android.widget.Toast

import com.bytedance.bdp.appbase.R
import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.base.network.BdpAppNetService
import com.bytedance.bdp.appbase.base.permission.PermissionRequestCallback
import com.bytedance.bdp.appbase.base.thread.BdpThreadUtil
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.download.DownloadCallback
import com.bytedance.bdp.appbase.service.protocol.download.DownloadModel
import com.bytedance.bdp.appbase.service.protocol.download.DownloadService
import com.bytedance.bdp.appbase.service.protocol.shortcut.entity.ApkInstallStatusCallback
import com.bytedance.bdp.appbase.service.protocol.shortcut.entity.ApkRequest
import com.bytedance.bdp.appbase.settings.BdpInnerSettingsHelper
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.ToastUtils
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest
import com.bytedance.bdp.serviceapi.defaults.permission.BdpPermissionResult
import com.bytedance.bdp.serviceapi.defaults.permission.BdpPermissionService
import com.bytedance.bdp.serviceapi.defaults.permission.PermissionRequestAction

import java.util.LinkedList
import java.util.Queue

import org.json.JSONObject

class MicroApkManager(val context: BdpAppContext) {
    private val sTAG = "MicroApkManager"
    /**
     * Maps appId to the last request passed to checkApkStatus, so getApkAndRequestInfo can skip
     * the network lookups; every access locks on the map itself, and release clears it.
     */
    private val mApkStatusMap = HashMap<String, ApkRequest>()
    /**
     * The request the queue is working on, set by startInternal under the queue lock;
     * onActivityResumed reads it and clears it.
     */
    private var mInstallingRequest: ApkRequest? = null
    /**
     * Set to true only by a download's "finish" state; onActivityResumed does nothing until both
     * this and mInstallingRequest are set.
     */
    private var mRequestedForInstall = false


    private val mInstallQueue: MicroApkInstallQueue by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        MicroApkInstallQueue()
    }

    /**
     * Drops pending requests, their callbacks and the status cache, but leaves mInstallingRequest
     * and mRequestedForInstall as they are.
     */
    fun release() {
        getMInstallQueue().release()
        synchronized(mApkStatusMap) { mApkStatusMap.clear() }
    }

    /**
     * Returns an empty string when the settings value is not a JSONObject; optString also yields
     * an empty string when the key is absent.
     */
    private fun getLinkUrl(): String {
        val any = BdpInnerSettingsHelper.getSettings("bdp_stark_mini_apk")
        return if (any is JSONObject) {
            any.optString("link_url")
        } else ""
    }

    private fun getVersionUrl(): String {
        val any = BdpInnerSettingsHelper.getSettings("bdp_stark_mini_apk")
        return if (any is JSONObject) {
            any.optString("version_url")
        } else ""
    }


    /**
     * After a finished download, each resume re-checks the package: only status 9 is reported as
     * "success", and any other code (10, 11 or 7) is reported as "cancel".
     */
    fun onActivityResumed() {
        if (mRequestedForInstall && mInstallingRequest != null) {
            val installStatus = checkApkStatus(mInstallingRequest!!)
            if (installStatus == 9) {
                ShortcutEventReporter.reportInstallResult(
                    context, "success",
                    ShortcutEventReporter.getTriggerType(mInstallingRequest!!.requestCaller)
                )
            } else {
                ShortcutEventReporter.reportInstallResult(
                    context, "cancel",
                    ShortcutEventReporter.getTriggerType(mInstallingRequest!!.requestCaller)
                )
            }

            // Captured before the fields are cleared, because callbackAndPoll calls startInternal,
            // which may assign the next request to mInstallingRequest.
            val finishedRequest = mInstallingRequest!!
            mInstallingRequest = null
            mRequestedForInstall = false
            getMInstallQueue().callbackAndPoll(finishedRequest, installStatus)
        }
    }

    /**
     * Returns false both when there is no current activity and when getPackageInfo throws, so
     * false does not prove the package is absent.
     */
    fun isApkInstalled(request: ApkRequest): Boolean {
        val activity = context.currentActivity ?: return false
        val packageInfo = try {
            activity.packageManager.getPackageInfo(request.packageName, 0)
        } catch (e: Exception) {
            null
        }
        return packageInfo != null
    }

    /**
     * Returns 7 with no current activity, 10 when the package is not found, 9 when versionName
     * matches and versionCode is at least the requested one, else 11. Example: installed "1.2"/30
     * with requested "1.2"/25 gives 9; requested "1.3" gives 11. The request is cached under its
     * appId whatever the outcome.
     */
    private fun checkApkStatus(request: ApkRequest): Int {
        var InstallStatus: Int
        val appId = request.getAppId()
        val activity = context.currentActivity
        if (activity == null) {
            InstallStatus = 7
        } else {
            val packageInfo = try {
                activity.packageManager.getPackageInfo(request.packageName, 0)
            } catch (e: Exception) {
                null
            }
            InstallStatus = if (packageInfo == null) {
                10
            } else if (
                packageInfo.versionName == request.getVersionName() &&
                packageInfo.versionCode >= request.getVersionCode()
            ) {
                9
            } else {
                11
            }
        }

        synchronized(mApkStatusMap) { mApkStatusMap[appId] = request }
        return InstallStatus
    }

    /**
     * On Android O and later, if the app cannot request package installs, the action is denied at
     * once with a single DENIED result. Otherwise, write-storage access is granted straight away
     * if held, or requested through the authorize manager, which receives the same action as its
     * callback.
     */
    internal fun checkInstallPermission(action: PermissionRequestAction) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val canRequestPackageInstalls = context.applicationContext.packageManager.canRequestPackageInstalls()
            if (!canRequestPackageInstalls) {
                val result =
                    BdpPermissionResult(BdpPermissionResult.ResultType.DENIED, "", true)
                action.onDenied(mutableListOf<BdpPermissionResult>(result))
                return
            }
        }
        val permissionService =
            BdpManager.getInst().getService(BdpPermissionService::class.java)
        val hasWriteExternalStorage = permissionService.hasPermission(
            context.applicationContext,
            "android.permission.WRITE_EXTERNAL_STORAGE"
        )
        if (hasWriteExternalStorage) {
            action.onGranted()
        } else {
            val authorizationService =
                context.getService(AuthorizationService::class.java)
            val authorizeManager = authorizationService.authorizeManager
            val permissionSet = LinkedHashSet<String>()
            permissionSet.add("android.permission.WRITE_EXTERNAL_STORAGE")
            authorizeManager.requestSystemPermission(
                permissionSet,
                action,
                "bpea-miniapp_MicroApkManager_permission"
            )
        }
    }

    /**
     * Requests for an appId that is already pending or running are merged into that one entry
     * rather than queued again.
     */
    fun install(request: ApkRequest, callback: ApkInstallStatusCallback?) {
        getMInstallQueue().start(request, callback)
    }

    /**
     * Returns false and reports 7 when there is no download URL; otherwise it creates the task and
     * returns true. The listener hears only failures (2) and cancels (3). A successful download
     * never calls it; that result comes through onActivityResumed.
     */
    internal fun installEntranceApk(apkRequest: ApkRequest, listener: InstallQueueListener?): Boolean {
        val downloadUrl = apkRequest.getDownloadUrl()
        if (downloadUrl == null) {
            listener?.onResult(apkRequest, 7)
            return false
        }

        // create download task
        val json = JSONObject()
        // The download URL serves as both the guid and the download_url of the task.
        json.put("guid", downloadUrl)
        json.put("app_name", context.appInfo.appName)
        json.put("pkg_name", apkRequest.getPackageName())
        json.put("download_url", downloadUrl)
        val extra = JSONObject()
        extra.put("product_type", "shortcut_apk")
        json.put("extra", extra)
        val downloadModel = DownloadModel.fromJson(json)
        val downloadService =
            context.getService(DownloadService::class.java)
        downloadService.createDownloadTask(
            downloadModel,
            object : DownloadCallback {
                // Completion is handled through the "finish" state change, not here.
                override fun onSuccess(json: JSONObject?) {}
                override fun onFailure(i: Int, str: String?) {
                    ShortcutEventReporter.reportDownloadResult(
                        context,
                        "fail",
                        ShortcutEventReporter.getTriggerType(apkRequest.getRequestCaller())
                    )
                    listener?.onResult(apkRequest, 2)
                }

                override fun onDownloadTaskStateChanged(s: String?, jsonObject: JSONObject?) {
                    when (s) {
                        "start" -> {
                            ToastUtils.showToast(
                                context.applicationContext,
                                context.applicationContext.getString(R.string.bdpapp_m_micro_apk_start_download),
                                Toast.LENGTH_LONG
                            )
                        }
                        "cancel" -> {
                            ShortcutEventReporter.reportDownloadResult(
                                context,
                                "cancel",
                                ShortcutEventReporter.getTriggerType(apkRequest.getRequestCaller())
                            )
                            listener?.onResult(apkRequest, 3)
                        }
                        "fail" -> {
                            ShortcutEventReporter.reportDownloadResult(
                                context,
                                "fail",
                                ShortcutEventReporter.getTriggerType(apkRequest.getRequestCaller())
                            )
                            listener?.onResult(apkRequest, 2)
                        }
                        "finish" -> {
                            // The queue stays RUNNING after this; it only moves on once the
                            // activity resumes and onActivityResumed calls callbackAndPoll.
                            mRequestedForInstall = true
                            ShortcutEventReporter.reportDownloadResult(
                                context,
                                "success",
                                ShortcutEventReporter.getTriggerType(apkRequest.getRequestCaller())
                            )
                        }
                    }
                }
            }
        )
        return true
    }

    /**
     * A cache hit copies the cached data into the request and answers synchronously on the
     * caller's thread. Otherwise the answer comes from the worker thread. An empty version URL
     * gives 7 without any network call.
     */
    fun getApkAndRequestInfo(request: ApkRequest, callback: ApkInstallStatusCallback?) {
        val data = synchronized(mApkStatusMap) { mApkStatusMap[request.getAppId()] }
        if (data != null) {
            request.copy(data)
            callback?.onResult(checkApkStatus(request))
            return
        }
        val urlString = request.toGetVersionUrlString(getVersionUrl())
        if (TextUtils.isEmpty(urlString)) {
            callback?.onResult(7)
            return
        }

        // Two GETs run in order, version then download link. A non-successful response, an empty
        // field or any exception (getString throws when the key is missing) gives 12.
        BdpThreadUtil.runOnWorkThread(Runnable {
            try {
                val appNetService = BdpManager.getInst().getService(BdpAppNetService::class.java)

                val schemeInfo = context.appInfo.schemeInfo
                val response = appNetService.get(
                    context.applicationContext,
                    urlString,
                    null,
                    BdpRequest.FromSource.shortcut,
                    schemeInfo
                )
                if (!response.isSuccessful) {
                    callback?.onResult(12)
                    return@Runnable
                }
                val responseJson = JSONObject(response.stringBody)

                if (TextUtils.isEmpty(responseJson.getString("version"))) {
                    callback?.onResult(12)
                    return@Runnable
                }

                // Stored so that checkApkStatus compares the installed versionName against the
                // server's version.
                request.versionName = responseJson.getString("version")
                val linkApkUrlString = request.toGetLinkUrlString(getLinkUrl())
                val response1 = appNetService.get(context.applicationContext, linkApkUrlString,
                    null, BdpRequest.FromSource.shortcut, schemeInfo)
                if (!response1.isSuccessful) {
                    callback?.onResult(12)
                    return@Runnable
                }
                val responseJson1 = JSONObject(response1.stringBody)

                if (TextUtils.isEmpty(responseJson1.getString("download_link"))) {
                    callback?.onResult(12)
                    return@Runnable
                }

                request.downloadUrl = responseJson1.getString("download_link")
                // checkApkStatus caches this fully filled request, so the next lookup for the same
                // appId needs no network calls.
                callback?.onResult(checkApkStatus(request))
            } catch (e: Exception) {
                BdpLogger.e(sTAG, e)
                callback?.onResult(12)
            }
        })
    }

    @JvmName("mInstallQueueOf")
    private fun getMInstallQueue(): MicroApkInstallQueue {
        return mInstallQueue
    }

    /**
     * Runs one request at a time, in FIFO order. mStatusCallbackMap holds a callback list for each
     * pending or running appId. enqueue adds an appId to the map and the queue together, so each
     * appId sits in the queue at most once.
     */
    inner class MicroApkInstallQueue {
        private var STATUS_IDLE = 0
        private val STATUS_RUNNING = 1
        private var mState = STATUS_IDLE
        private val mStatusCallbackMap: LinkedHashMap<String, ArrayList<ApkInstallStatusCallback>> =
            LinkedHashMap()
        private val mRequest: Queue<ApkRequest> = LinkedList()

        private fun getState(): Int = synchronized(this) { mState }

        fun release() {
            synchronized(this) {
                mStatusCallbackMap.clear()
                mRequest.clear()
            }
        }

        /**
         * Polls under the lock and sets the state to RUNNING, or to IDLE when the queue is empty.
         * It resolves status outside the lock. Any code other than 10 (for example 9, already
         * installed, or 12) finishes the request at once. Code 10 goes through the permission
         * check: a denial finishes with 0, a grant starts the download.
         */
        private fun startInternal() {
            val apkRequest = synchronized(this) {
                val poll = mRequest.poll()
                if (poll != null) {
                    mInstallingRequest = poll
                    setState(STATUS_RUNNING)
                } else {
                    setState(STATUS_IDLE)
                }
                poll
            }

            if (apkRequest != null) {
                // The listener ignores its request argument and finishes the request it captured.
                val listener = object : InstallQueueListener {
                    override fun onResult(request: ApkRequest, resultCode: Int) {
                        callbackAndPoll(apkRequest, resultCode)
                    }
                }
                getApkAndRequestInfo(apkRequest, object : ApkInstallStatusCallback {
                    override fun onResult(resultCode: Int) {
                        if (resultCode != 10) {
                            listener.onResult(apkRequest, resultCode)
                        } else {
                            checkInstallPermission(object : PermissionRequestCallback() {
                                override fun onGranted() {
                                    installEntranceApk(apkRequest, listener)
                                }

                                override fun onDenied(p0: MutableList<BdpPermissionResult>?) {
                                    listener.onResult(apkRequest, 0)
                                }
                            })
                        }
                    }
                })
            }
        }

        private fun setState(state: Int) {
            synchronized(this) {
                mState = state
            }
        }

        /**
         * The request is enqueued first; while another request is RUNNING it just waits until
         * callbackAndPoll for that request polls it.
         */
        fun start(request: ApkRequest, callback: ApkInstallStatusCallback?) {
            enqueue(request, callback)

            if (getState() != STATUS_IDLE) {
                return
            }
            startInternal()
        }

        /**
         * If the appId already has a list, only the callback is appended. Example: two install
         * calls for appId "a" before it completes give one queue entry and two callbacks, and both
         * callbacks get the same result. A null callback still queues the request on the first
         * call.
         */
        private fun enqueue(request: ApkRequest, callback: ApkInstallStatusCallback?) {
            val appId = request.getAppId()
            synchronized(this) {
                val callbackList: ArrayList<ApkInstallStatusCallback> =
                    mStatusCallbackMap[appId] ?: run {
                        val result = arrayListOf<ApkInstallStatusCallback>()
                        mRequest.offer(request)
                        mStatusCallbackMap[appId] = result
                        result
                    }

                callback?.let {
                    callbackList.add(it)
                }
            }
        }

        /**
         * The list is removed under the lock, but callbacks run outside it. Only codes 5, 9 and 11
         * show the toast and report success. A repeat call for an appId whose list is already gone
         * notifies nobody, but still starts the next request.
         */
        fun callbackAndPoll(request: ApkRequest, resultCode: Int) {
            val appId = request.getAppId()
            var callbackList: ArrayList<ApkInstallStatusCallback>?
            synchronized(this) {
                callbackList = mStatusCallbackMap.remove(appId)
            }
            if (callbackList != null && (resultCode == 5 || resultCode == 9 || resultCode == 11)) {
                ToastUtils.showToast(
                    context.applicationContext,
                    context.applicationContext.getString(R.string.bdpapp_m_added_desktop),
                    Toast.LENGTH_SHORT
                )
                ShortcutEventReporter.reportResult(
                    context, "success",
                    ApkInstallStatusCallback.getStatusValue(resultCode),
                    ShortcutEventReporter.getTriggerType(request.getRequestCaller()), "apk"
                )
            }


            callbackList?.forEach {
                it.onResult(resultCode)
            }
            callbackList?.clear()
            // Always runs, so the queue moves on, or returns to IDLE when it is empty.
            startInternal()
        }
    }

    /**
     * Gets the request and its result code; it is used to finish a queued request.
     */
    interface InstallQueueListener {
        fun onResult(request: ApkRequest, resultCode: Int)
    }
}
