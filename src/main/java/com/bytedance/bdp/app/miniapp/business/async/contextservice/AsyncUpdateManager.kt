/*
 * Runs a background update of a mini-app package as a state machine held in the integer state,
 * using the codes listed in the class comment. startRequestAsyncMetaInfo moves state from 1 to 2
 * and asks MetaService for fresh meta, with this object as the listener. The requestAppInfo
 * callbacks store the result in updateMetaInfo. tryStartAsyncUpdate then downloads the package
 * once canStartAsyncDownload is also set. Download results are posted back to the handler's looper
 * and reported through the UpdateCallback passed to startRequestAsyncMetaInfo.
 */
package com.bytedance.bdp.app.miniapp.business.async.contextservice

import com.bytedance.bdp.app.miniapp.launchcache.meta.LaunchCacheMetaHelper
import com.bytedance.bdp.appbase.base.bdptask.BdpHandler
import com.bytedance.bdp.appbase.base.launchcache.meta.MetaInfo
import com.bytedance.bdp.appbase.base.launchcache.meta.PackageConfig
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.base.thread.HandlerThreadUtil
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import com.bytedance.bdp.appbase.meta.contextservice.MetaService
import com.bytedance.bdp.appbase.meta.impl.meta.AppInfoRequestListener
import com.bytedance.bdp.appbase.meta.impl.pkg.BasePkgRequester
import com.bytedance.bdp.appbase.meta.impl.pkg.LaunchCacheDAO
import com.bytedance.bdp.appbase.meta.impl.pkg.RequestType
import com.bytedance.bdp.appbase.meta.impl.pkg.StreamDownloadInstallListener
import com.bytedance.bdp.appbase.meta.impl.pkgloader.ttapkgdecoder.TTAPkgInfo
import com.bytedance.bdp.bdpbase.annotation.ChildProcess
import com.bytedance.bdp.bdpbase.annotation.doc.MethodDoc
import com.bytedance.bdp.bdpbase.annotation.doc.ParamDoc
import com.bytedance.bdp.bdpbase.util.IOUtils
import com.bytedance.miniapp.business.async.pkg.requester.PkgRequester
import com.tt.miniapp.context.AppContext
import com.tt.miniapphost.HostLogger
import java.io.File

/**
 * 异步下载控制实现
 * 状态位：1 初始，2 请求 appInfo 中，3 appInfo 请求失败，4 appInfo 请求成功，5 appInfo 无效，
 * 6 pkg 更新中，7 pkg 更新失败或没有更新信息，8 pkg 更新成功，9 没有可更新的版本
 * 所有状态修改都通过 handler 在后台线程的 looper 上执行。
 */
@ChildProcess
class AsyncUpdateManager(appContext: AppContext) : ContextService<AppContext>(appContext), AppInfoRequestListener {

    companion object {
        private const val TAG = "AsyncUpdateManager"
    }

    /**
     * Bound to the shared background HandlerThread's looper; the public entry points and download
     * results post work here.
     */
    private val handler: BdpHandler
    private var updateCallback: UpdateCallback? = null
    /**
     * Meta returned by the last successful async request; it is both the download target and the
     * reference for notifyPkgLoadSuccess.
     */
    var updateMetaInfo: MetaInfo? = null
    /**
     * Gate that must be true, together with state 4, before a download starts; set by
     * markCanStartAsyncDownload or by the 6-second fallback.
     */
    private var canStartAsyncDownload = false
    private var state = 1
    // 1：init

    init {
        val backgroundHandlerThread = HandlerThreadUtil.getBackgroundHandlerThread()
        val looper = backgroundHandlerThread.looper
        handler = BdpHandler(looper)
    }

    /**
     * Returns true when it consumed state 4, moving it to 6 and then possibly to 7. Returns false
     * when state or the flag blocks it, so the caller can schedule a retry.
     */
    private fun tryStartAsyncUpdate(): Boolean {
        HostLogger.i(TAG, "checkAndAsyncUpdatePkg")
        if (state != 4) {
            return false
        }
        if (!canStartAsyncDownload) {
            return false
        }
        state = 6
        HostLogger.i(TAG, "startUpdatePkg", updateMetaInfo?.getVersionCode(), appContext.appInfo.metaInfo!!.versionCode)
        // No target meta: marks failure (7) without calling onUpdateFailed, yet still returns true
        // so no retry is scheduled.
        if (updateMetaInfo == null) {
            state = 7
            return true
        }
        val requester: BasePkgRequester = PkgRequester(appContext)
        requester.request(
                appContext.appInfo.schemeInfo!!,
                updateMetaInfo!!,
                object : StreamDownloadInstallListener {
                    override fun onHeaderInfoSuccess(
                            config: PackageConfig,
                            ttaPkgInfo: TTAPkgInfo,
                    ) {
                        // 异步更新什么都不需要处理
                    }

                    override fun onDownloadingProgress(downloadPercent: Int) {}

                    override fun onDownloadSuccess(
                            totalLength: Int,
                            endOffset: Int,
                    ) {
                        // Posted so the result is handled on the handler's looper, not on the
                        // downloader's thread.
                        handler.post { onAsyncUpdateSuccess() }
                    }

                    override fun onFail(code: ErrorCode, reason: String) {
                        handler.post { onAsyncUpdateFailed(code, reason) }
                    }

                    override fun onStop() {}
                }
        )
        return true
    }

    /**
     * The state-6 guard means only the first download outcome is applied; a later success or
     * failure is ignored.
     */
    private fun onAsyncUpdateFailed(code: ErrorCode?, s: String?) {
        if (state != 6) {
            return
        }
        state = 7
        HostLogger.i(TAG, "asyncUpdatePkgFailed")
        if (updateCallback != null) {
            updateCallback!!.onUpdateFailed(code, s)
        }
    }

    /**
     * Reports the stored updateMetaInfo to the callback, which is non-null here because
     * tryStartAsyncUpdate stops at 7 when it is null.
     */
    private fun onAsyncUpdateSuccess() {
        if (state != 6) {
            return
        }
        state = 8
        HostLogger.i(TAG, "asyncUpdatePkgSuccess")
        if (updateCallback != null) {
            updateCallback!!.onUpdateReady(updateMetaInfo!!)
        }
    }

    /**
     * If meta has not arrived yet, tryStartAsyncUpdate returns false here; requestAppInfoSuccess
     * later sees the flag already set and starts at once.
     */
    @MethodDoc(desc = "更新pkg包")
    fun markCanStartAsyncDownload() {
        HostLogger.i(TAG, "updateAsyncPkg")
        handler.post {
            canStartAsyncDownload = true
            tryStartAsyncUpdate()
        }
    }

    /**
     * Seeds the async cache with a package that was just loaded, when it matches the pending newer
     * version. Example: the app runs version 10 and the meta is for 12; a loaded file whose md5
     * appears in version 12's packageConfigs is copied into that version's async directory.
     */
    @MethodDoc(desc = "")
    fun notifyPkgLoadSuccess(
            @ParamDoc(desc = "") config: PackageConfig,
            @ParamDoc(desc = "") file: File,
    ) {
        val newMeta = updateMetaInfo
        if (newMeta != null && appContext.appInfo.versionCode < newMeta.versionCode) {
            val md5 = config.md5
            val target = newMeta.packageConfigs.any {
                it.md5 == md5
            }
            if (target) {
                val dir = LaunchCacheDAO.getCacheAppIdDir(appContext.applicationContext, newMeta.getAppId())
                val targetPkg = dir.getCacheVersionDir(newMeta.getVersionCode(), RequestType.async).fileForPkg(md5)
                // Copies only when the destination is missing and the source exists, so an
                // existing package is never overwritten.
                if (!targetPkg.exists() && file.exists()) {
                    // A null lock skips the copy entirely. Copy errors are logged and swallowed,
                    // and the lock is released in finally on every path.
                    val lock = dir.lock()
                    if (lock != null) {
                        try {
                            HostLogger.i(TAG, "copy pkg, from", file.absoluteFile, "to", targetPkg.absoluteFile)
                            IOUtils.copyFile(file, targetPkg, false)
                        } catch (e: Exception) {
                            BdpLogger.e(TAG, e)
                        } finally {
                            lock.unlock()
                        }
                    }
                }
            }
        }
    }

    /**
     * Like the other two listener results, this is accepted only while a request is in flight
     * (state 2), so late or duplicate replies are dropped.
     */
    @MethodDoc(desc = "")
    override fun onAppInfoInvalid(
            @ParamDoc(desc = "") info: MetaInfo?,
            @ParamDoc(desc = "") invalidType: Int,
    ) {
        if (state != 2) {
            return
        }
        state = 5
        HostLogger.w(TAG, "asyncUpdateMetaInvalid", invalidType)
        if (updateCallback != null) {
            updateCallback!!.onMetaInvalid(invalidType)
        }
    }

    @MethodDoc(desc = "")
    override fun requestAppInfoFail(
            @ParamDoc(desc = "") code: ErrorCode,
            @ParamDoc(desc = "") s: String,
    ) {
        if (state != 2) {
            return
        }
        state = 3
        HostLogger.w(TAG, "asyncUpdateMetaFailed", code, s)
        if (updateCallback != null) {
            updateCallback!!.onMetaFailed(code, s)
        }
    }

    /**
     * The callback sees the new meta before the version check, so onMetaSuccess fires even when no
     * update follows.
     */
    @MethodDoc(desc = "")
    override fun requestAppInfoSuccess(@ParamDoc(desc = "") e: MetaInfo) {
        if (state != 2) {
            return
        }
        state = 4
        HostLogger.i(TAG, "asyncUpdateMetaSuccess")
        val currentMeta = appContext.appInfo.metaInfo!!
        updateMetaInfo = e
        if (updateCallback != null) {
            updateCallback!!.onMetaSuccess(e)
        }
        // Equal or older versions end the flow in state 9. For example, current 10 with new 10
        // stops, while new 11 continues to the download.
        if (e.getVersionCode() <= currentMeta.versionCode) {
            state = 9
            HostLogger.i(
                    TAG, "no update, currentVersionCode: ",
                    currentMeta.versionCode, "newVersionCode: ", e.getVersionCode()
            )
            return
        }
        if (tryStartAsyncUpdate()) {
            return
        }
        // When no one has enabled downloading, it is forced on after 6000 ms; tryStartAsyncUpdate
        // then only proceeds if state is still 4.
        handler.postDelayed({
                                val hadSend = canStartAsyncDownload
                                canStartAsyncDownload = true
                                tryStartAsyncUpdate()
                            },
                            /* delayMillis = */ 6000)
    }

    /**
     * Takes effect only in state 1, so the meta request and the callback registration happen at
     * most once per instance.
     */
    @MethodDoc(desc = "仅在初始化、或者appInfo、pkg请求失败才会请求appInfo信息")
    fun startRequestAsyncMetaInfo(@ParamDoc(desc = "") callback: UpdateCallback) {
        HostLogger.i(TAG, "updateAsyncAppInfo")
        handler.post {
            if (state != 1) {
                HostLogger.w(TAG, "Don't requestAsyncMetaInfo more than once.", Throwable())
                return@post
            }
            updateCallback = callback
            state = 2
            HostLogger.i(TAG, "handleUpdateAppInfo")
            val metaService =
                    appContext.getService(MetaService::class.java)
            val dir = LaunchCacheMetaHelper.getMetaDir(appContext.applicationContext)
            metaService.requestAsyncMeta(dir, this@AsyncUpdateManager)
        }
    }

    @MethodDoc(desc = "Service销毁时调用")
    public override fun onDestroy() {}

    /**
     * Meta outcomes arrive through the first three methods and download outcomes through the last
     * two; each fires at most once because of the state guards.
     */
    interface UpdateCallback {
        fun onMetaInvalid(invalidType: Int)

        fun onMetaFailed(errorCode: ErrorCode?, s: String?)

        fun onMetaSuccess(metaInfo: MetaInfo)

        fun onUpdateFailed(errorCode: ErrorCode?, s: String?)

        fun onUpdateReady(metaInfo: MetaInfo)
    }
}
