/*
 * Works out which packages of a mini-app version must be installed, reuses package files already
 * in the app's launch cache, and streams the rest from the network. Each downloaded package goes
 * to a temp file, is md5-checked, and is then renamed into the current version directory while the
 * cache directory is locked. request() builds one PkgRequestContext per package, fills in destFile
 * and netDownload, and then either completes the context at once or starts its download. Every
 * terminal event (success, fail, stop) updates that context's status and calls checkRequestResult,
 * which reports to the outer listener only when no context has the DOING status. Subclasses can
 * change which packages are requested and hook per-package events through the protected open
 * methods.
 */
package com.bytedance.bdp.appbase.meta.impl.pkg

import android.content.Context
import android.util.Log
import com.bytedance.bdp.appbase.base.launchcache.meta.MetaInfo
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import com.bytedance.bdp.appbase.meta.impl.meta.AppInfoHelper
import com.bytedance.bdp.appbase.meta.impl.meta.LaunchCacheHelper
import com.bytedance.bdp.appbase.meta.impl.pkgloader.streamloader.StreamDownloadListener
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.bdpbase.util.IOUtils
import java.io.File

open class BasePkgRequester {
    /**
     * Set only by the BdpAppContext constructor; with the Context constructor it stays null, and
     * getMApp returns it as is.
     */
    private var app: BdpAppContext? = null
    /**
     * Its mainType selects the cache version directory, and the value itself is passed to every
     * log, stat and source-type update.
     */
    private val triggerType: TriggerType
    private val androidContext: Context

    constructor(context: Context, triggerType: TriggerType) {
        androidContext = context
        this.triggerType = triggerType
    }

    /**
     * Delegates to the primary constructor with the app's application context, then keeps the app
     * itself.
     */
    constructor(app: BdpAppContext, triggerType: TriggerType) : this(app.applicationContext, triggerType) {
        this.app = app
    }

    /**
     * first { isMain } throws NoSuchElementException when no package config is marked main. With a
     * start page, the needed packages for that page are returned and main is appended if missing,
     * so the main package is always requested; e.g. needed [A] gives contexts for [A, main].
     * Without a start page only main is requested.
     */
    protected open fun onResolvePkgRequests(schemaInfo: SchemaInfo, metaInfo: MetaInfo): List<PkgRequestContext> {
        val main = metaInfo.packageConfigs.first {
            it.isMain
        }
        val startPage = schemaInfo.startPage
        return if (startPage != null) {
            val plu = AppInfoHelper.getNeedPackages(metaInfo.packageConfigs, startPage).toMutableList()
            if (!plu.contains(main)) {
                plu.add(main)
            }
            BdpLogger.i(TAG, "onResolvePkgRequester, size: " + plu.size)
            plu.map {
                PkgRequestContext(schemaInfo, metaInfo, it)
            }
        } else {
            listOf(PkgRequestContext(schemaInfo, metaInfo, main))
        }
    }

    fun request(schemaInfo: SchemaInfo, metaInfo: MetaInfo, outerListener: StreamDownloadInstallListener) {
        BdpLogger.i(TAG, triggerType, "request")

        val appId = schemaInfo.appId

        // Computed once here because every network download in the loop below targets a file in
        // this version directory.
        val cacheDir = LaunchCacheDAO.getCacheAppIdDir(androidContext, appId)

        val cacheVersionDir = cacheDir.getCacheVersionDir(metaInfo.versionCode, triggerType.mainType)

        val contexts = onResolvePkgRequests(schemaInfo, metaInfo)

        // Runs before the loop, so each context can be matched against local copies by md5.
        val copySuccessPkgMap = copyUsableLocalPkgs(metaInfo)

        for (context in contexts) {

            BdpLogger.d(TAG, context.packageConfig.root, triggerType)

            //如果 md5 一致
            val file = copySuccessPkgMap[context.packageConfig.md5]
            // A local hit completes the context synchronously with netDownload = false, which
            // later counts it as a cache package in onDownloadSuccess.
            if (file != null) {
                context.destFile = file
                context.netDownload = false
                handleSuccess(contexts, context, outerListener)
                continue
            }

            val md5 = context.packageConfig.md5

            // Final path for the download; the stream itself writes to a separate temp file that
            // is renamed here only after md5 verification.
            val file2 = cacheVersionDir.fileForPkg(md5)

            context.destFile = file2
            context.netDownload = true
            startDownload(contexts, context, outerListener)
        }
    }

    /**
     * Under the app cache lock, looks at every package in metaInfo and maps its md5 to a local
     * file. A file in the same version directory wins; otherwise a file from a lower version is
     * recorded and also copied into the current version directory. If the lock cannot be taken,
     * the map is empty and every package is downloaded. Exceptions are logged, and the entries
     * gathered so far are still returned.
     */
    private fun copyUsableLocalPkgs(metaInfo: MetaInfo): Map<String, File?> {
        BdpLogger.i(TAG, "copyUseableLocalPkg")
        val appId = metaInfo.appId

        val appIdPlusMKSignature = appId
        val copySuccessPkgMap = mutableMapOf<String, File?>()
        val cacheDir = LaunchCacheDAO.getCacheAppIdDir(androidContext, appIdPlusMKSignature)

        val lock = cacheDir.lock()

        if (lock != null) {
            try {
                val versionCode = metaInfo.versionCode
                val cacheVersionDir = cacheDir.getCacheVersionDir(versionCode, triggerType.mainType)

                metaInfo.packageConfigs.forEach {
                    // Read from the directory object rather than from metaInfo, and used as the
                    // upper bound for the scan below.
                    val versionCode2 = cacheVersionDir.versionCode
                    val md5 = it.md5
                    //目标安装包
                    val destI = cacheVersionDir.fileForPkg(md5)

                    var localPkg: File? = null
                    var localLowerPkg: File? = null
                    val list = cacheDir.listCacheVersionDirs()
                    // Only versions up to the current one are searched; e.g. with current 5 and
                    // cached 3, 5 and 7, only 3 and 5 are checked. If several lower versions hold
                    // the file, the last one in list order is kept.
                    val allCacheVersionDir = list.filter { it.versionCode <= versionCode2 }
                    for (iVersionDir in allCacheVersionDir) {
                        val srcI = iVersionDir.fileForPkg(md5)
                        if (srcI.exists()) {
                            if (iVersionDir.versionCode < versionCode2) {
                                localLowerPkg = srcI
                            } else if (iVersionDir.versionCode == versionCode2) {
                                localPkg = srcI
                            }
                        }
                    }
                    if (localPkg != null) {
                        copySuccessPkgMap[md5] = localPkg
                    } else if (localLowerPkg != null) {
                        copySuccessPkgMap[md5] = localLowerPkg
                        BdpLogger.i(TAG, "copyPkg", localLowerPkg.absolutePath, "to", destI.absolutePath)

                        IOUtils.copyFile(localLowerPkg, destI, false)
                    }
                }
            } catch (e: Exception) {
                BdpLogger.e(TAG, "copyUseableLocalPkg failed", e)
            } finally {
                lock.unlock()
            }
        }
        return copySuccessPkgMap
    }

    private fun startDownload(contexts: List<PkgRequestContext>, context: PkgRequestContext,
                         outerListener: StreamDownloadInstallListener) {
        BdpLogger.i(TAG, triggerType, "requestContextAsync", context.appId, context.packageConfig.root)
        val cacheDir = LaunchCacheDAO.getCacheAppIdDir(androidContext, context.appId)
        val cacheVersionDir = cacheDir.getCacheVersionDir(context.versionCode, triggerType.mainType)
        val md5 = context.packageConfig.md5
        // The temp file keeps partial downloads away from the final package path.
        val itemTmpFile = cacheVersionDir.fileForTmpPkg(md5)

        StreamDownloader.startStreamDownloadPkg(
                androidContext,
                context.packageConfig,
                itemTmpFile,
                object : StreamDownloadListener {
                    override fun onDownloadStart(downloadUrl: String) {
                        context.downloadUrl = downloadUrl
                        handleStart(contexts, context, outerListener)
                    }

                    // A retry is reported through onRequestContextFail, but the status is left
                    // unchanged and checkRequestResult is not called, so the overall result keeps
                    // waiting.
                    override fun onRetry(msg: String, downloadUrl: String, extra: String, retryCount: Int, totalTimeCost: Long) {
                        context.code = ErrorCode.DOWNLOAD.UNKNOWN
                        context.msg = msg
                        context.downloadUrl = downloadUrl
                        handleRetry(contexts, context, outerListener)
                    }

                    // Progress is ignored here.
                    override fun onDownloadProgress(progress: Int) {
                    }

                    override fun onStreamDownloadError(msg: String, statusCode: Int, totalTimeCost: Long) {
                        context.code = ErrorCode.DOWNLOAD.UNKNOWN
                        context.httpStatusCode = statusCode
                        context.msg = msg
                        handleFail(contexts, context, outerListener)
                    }

                    override fun onStreamDownloadFinish(tmpFile: File, statusCode: Int, totalTimeCost: Long) {
                        val extras = mutableMapOf<String, String>()
                        // A mismatch deletes the temp file and fails the context with the details
                        // collected in extras.
                        val verify = PkgDownloadHelper.isPkgFileValid(context.packageConfig.md5, tmpFile, extras)
                        if (!verify) {
                            IOUtils.delete(tmpFile)
                            context.code = ErrorCode.DOWNLOAD.PKG_MD5_ERROR
                            context.msg = "md5 verify failed, $extras"
                            handleFail(contexts, context, outerListener)
                            return
                        }

                        // lock the app's cache directory while installing the package
                        val lock = cacheDir.lock()
                        // If the lock cannot be taken, the verified temp file is left in place and
                        // the context fails.
                        if (lock == null) {
                            context.code = ErrorCode.MAIN.GET_LAUNCHCACHE_FILE_LOCK_FAIL
                            context.msg = "onStreamDownloadFinish, get lock fail"
                            handleFail(contexts, context, outerListener)
                            return
                        }
                        try {
                            // Creates the version directory if needed, because the rename below
                            // needs its parent to exist.
                            cacheVersionDir.ensureDirs()

                            // destFile is set in request() before startDownload; if it were null,
                            // the exception would be caught below and the context marked failed.
                            val targetPkgFile = context.destFile ?: throw NullPointerException()
                            //delete original if exists
                            IOUtils.delete(targetPkgFile)
                            val result = tmpFile.renameTo(targetPkgFile)
                            if (result) {
                                // Records the package's source type while the lock is still held,
                                // tagged with this requester's trigger type.
                                LaunchCacheHelper.updateSourceTypeLocked(cacheDir.context, cacheDir.appId, targetPkgFile, getMTriggerType())
                                context.status = KEY_STATUS_SUCCESS
                            } else {
                                IOUtils.delete(tmpFile)
                                context.status = KEY_STATUS_FAIL
                                context.code = ErrorCode.DOWNLOAD.MOVE_FILE_FAILED
                                context.msg = "move file ${tmpFile.absoluteFile} failed"
                            }
                        } catch (e: Exception) {
                            IOUtils.delete(tmpFile)
                            context.status = KEY_STATUS_FAIL
                            context.code = ErrorCode.DOWNLOAD.UNKNOWN
                            context.msg = Log.getStackTraceString(e)
                        } finally {
                            lock.unlock()
                        }
                        // The handlers run after unlock, so subclass hooks and the outer listener
                        // never run while holding the cache lock.
                        if (context.status == KEY_STATUS_SUCCESS) {
                            handleSuccess(contexts, context, outerListener)
                        } else {
                            handleFail(contexts, context, outerListener)
                        }
                    }

                    override fun onStreamDownloadStop() {
                        handleStop(contexts, context, outerListener)
                    }
                }
        )
    }

    private fun handleStart(contexts: List<PkgRequestContext>,
                            context: PkgRequestContext,
                            outerListener: StreamDownloadInstallListener) {
        BdpLogger.i(TAG, "requestContextStart", triggerType, context.appId)
        // Timing starts only when a download actually starts; local hits never pass through here.
        context.timeMeter.start()
        onRequestContextStart(context)
    }

    /**
     * Marks the context as stopped with REQUEST_STOP, so checkRequestResult can report onStop once
     * the other contexts finish.
     */
    private fun handleStop(contexts: List<PkgRequestContext>,
                           context: PkgRequestContext,
                           outerListener: StreamDownloadInstallListener) {
        BdpLogger.i(TAG, "requestContextStop", triggerType, context.appId)
        context.status = KEY_STATUS_STOP
        context.timeMeter.stop()
        context.code = ErrorCode.DOWNLOAD.REQUEST_STOP
        context.msg = "onRequestPkgStop"
        onRequestPkgStop(context)
        checkRequestResult(contexts, outerListener)
    }

    private fun handleSuccess(contexts: List<PkgRequestContext>,
                              context: PkgRequestContext,
                              outerListener: StreamDownloadInstallListener) {
        BdpLogger.i(TAG, "requestContextSuccess", triggerType, context.appId)
        context.status = KEY_STATUS_SUCCESS
        context.timeMeter.stop()
        // code is cleared so that checkRequestResult sees no error code for a successful context.
        context.code = null
        context.msg = "success"
        onRequestContextSuccess(context)
        checkRequestResult(contexts, outerListener)
    }

    private fun handleRetry(contexts: List<PkgRequestContext>,
                            context: PkgRequestContext,
                            outerListener: StreamDownloadInstallListener) {
        BdpLogger.i(TAG, "requestContextRetry", triggerType, context.appId)
        // Stops the timer so the fail stat covers the failed attempt.
        context.timeMeter.stop()
        onRequestContextFail(context)
    }

    private fun handleFail(contexts: List<PkgRequestContext>,
                           context: PkgRequestContext,
                           outerListener: StreamDownloadInstallListener) {
        BdpLogger.i(TAG, "requestContextFail", triggerType, context.appId, context.msg)
        context.status = KEY_STATUS_FAIL
        context.timeMeter.stop()
        onRequestContextFail(context)
        checkRequestResult(contexts, outerListener)
    }

    /**
     * 根据抉择结果处理结果
     */
    private fun checkRequestResult(contexts: List<PkgRequestContext>,
                                   outerListener: StreamDownloadInstallListener) {
        var status = KEY_STATUS_SUCCESS
        var code: ErrorCode? = null
        var msg = ""
        contexts.forEach {
            if (it.status == KEY_STATUS_DOING) {
                BdpLogger.d(TAG, "tasks is not finish")
                return
            }
            if (it.status == KEY_STATUS_FAIL || it.status == KEY_STATUS_STOP) {
                status = it.status
                code = it.code
                msg = it.msg
            }
        }
        BdpLogger.i(TAG, "checkRequestResult, status", status)
        when (status) {
            KEY_STATUS_STOP -> {
                outerListener.onStop()
            }
            KEY_STATUS_FAIL -> {
                // Every path into handleFail sets code first, so a failed context carries an error
                // code here.
                val errorCode = code ?: throw NullPointerException()
                outerListener.onFail(errorCode, msg)
            }
            else -> {
                val totalCount = contexts.size
                var netCount = 0
                contexts.forEach {
                    if (it.netDownload) {
                        netCount++
                    }
                }
                // e.g. 3 contexts with 1 downloaded gives onDownloadSuccess(2, 1).
                val cacheCount = totalCount - netCount
                outerListener.onDownloadSuccess(cacheCount, netCount)
            }
        }
    }

    /**
     * Accessors that let subclasses read the private constructor state.
     */
    protected fun getMContext():Context {
        return androidContext
    }

    protected fun getMTriggerType():TriggerType {
        return triggerType
    }

    protected fun getMApp():BdpAppContext? {
        return app
    }

    /**
     * request each pkg start
     */
    protected open fun onRequestContextStart(context: PkgRequestContext) {
        // The start stat is sent only for network downloads.
        if (context.netDownload) {
            PkgDownloadHelper.uploadDownloadStartStat(context.schemaInfo, context.metaInfo, context.packageConfig, triggerType)
        }
    }

    /**
     * request each pkg fail
     */
    protected open fun onRequestContextFail(context: PkgRequestContext) {
        // The download fail stat is limited to network downloads, but the install-fail monitor
        // event below is sent for every failure and retry.
        if (context.netDownload) {
            PkgDownloadHelper.uploadDownloadFailStat(context.schemaInfo, context.metaInfo, context.packageConfig, triggerType, context.downloadUrl, context.timeMeter.getDuration(), context.msg, 0, 0L)
        }
        PkgDownloadHelper.uploadDownloadInstallFailMpMonitor(context.schemaInfo, context.metaInfo, triggerType, context.msg, context.httpStatusCode)
    }

    protected open fun onRequestPkgStop(context: PkgRequestContext) {
        // Unlike the other hooks, this sends the fail stat whether or not the package was
        // downloaded.
        PkgDownloadHelper.uploadDownloadFailStat(context.schemaInfo, context.metaInfo, context.packageConfig, triggerType, context.downloadUrl, context.timeMeter.getDuration(), context.msg, 0, 0L)
    }

    /**
     * request each pkg success
     */
    protected open fun onRequestContextSuccess(context: PkgRequestContext) {
        // Cached packages send no success stat, because their timer was never started.
        if (context.netDownload) {
            PkgDownloadHelper.uploadDownloadSuccessStat(context.schemaInfo, context.metaInfo, context.packageConfig, triggerType, context.downloadUrl, context.timeMeter.getDuration(), 0, 0L)
        }
    }

    companion object {
        const val TAG = "BasePkgRequester"

        /**
         * These values are only compared for equality; DOING means the context has not reached a
         * terminal state, which holds back checkRequestResult.
         */
        const val KEY_STATUS_DOING: Int = 0
        /**
         * success status
         */
        const val KEY_STATUS_SUCCESS: Int = 3

        /**
         * failed status
         */
        const val KEY_STATUS_FAIL: Int = 2

        /**
         * stop status
         */
        const val KEY_STATUS_STOP: Int = 1
    }

}
