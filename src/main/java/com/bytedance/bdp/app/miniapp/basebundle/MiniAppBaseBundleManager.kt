/*
 * Keeps versioned base bundles on disk under filesDir and chooses which version is current.
 * initInMainProcess runs once per process. It stages a pushed debug bundle when debugging is on.
 * Then, on an IO thread, it picks the best installed bundle, removes older and invalid versions
 * and stale per-process temp directories, marks the manager ready, and checks settings for a newer
 * version. checkUpdate and doUpdate download a zip into the temp area and unzip it into a version
 * directory; the shared atomic state allows only one download at a time. currentVersionInfo
 * exposes the chosen version.
 */
package com.bytedance.bdp.app.miniapp.basebundle

import android.app.ActivityManager
import android.content.Context
import android.os.Process

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.debug.DebugUtil
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.IOUtils
import com.bytedance.bdp.serviceapi.defaults.download.BdpDownloadFileListener
import com.bytedance.bdp.serviceapi.defaults.download.BdpDownloadFileService
import com.bytedance.bdp.serviceapi.defaults.download.BdpDownloadFileTask
import com.tt.miniapp.process.manage.MiniAppProcessManager
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings

import java.io.File
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

object MiniAppBaseBundleManager {

    private const val TAG = "MiniAppBaseBundleManager"

    /**
     * The on-disk layout is filesDir/bdp/basebundle with debug, normal and tmp subdirectories;
     * normal and debug hold one directory per version, named by updateVersionStr.
     */
    private const val BASE_DIR_RELATIVE_PATH = "bdp/basebundle"
    private const val DEBUG_DIR_RELATIVE_PATH = "debug"
    private const val NORMAL_DIR_RELATIVE_PATH = "normal"
    private const val TEMP_DIR_RELATIVE_PATH = "tmp"

    private const val BUILT_IN_BASE_BUNDLE_ASSET_NAME = "__dev__.zip"
    /**
     * The version of the bundle shipped as an asset. It is the fallback when nothing better is
     * installed, and its first two version parts are the ones every other version must match in
     * isVersionInfoValid.
     */
    private val BUILT_IN_BASE_BUNDLE_VERSION_INFO: MiniAppBaseBundleVersionInfo =
        MiniAppBaseBundleVersionInfo.create("2500003")

    /**
     * Read once when the object is first used, so every debug-bundle path in this object is
     * switched off for the whole process when this is false.
     */
    private val canUseDebugBaseBundle: Boolean = DebugUtil.debug()

    /**
     * Resolved against externalCacheDir rather than filesDir.
     */
    private const val PUSHED_BASE_BUNDLE_RELATIVE_PATH = "basebundle/bundle.zip"
    /**
     * The top-level folder inside every bundle zip; its contents become the version directory.
     */
    private const val DEV_DIR_RELATIVE_PATH = "__dev__"

    private const val STATE_NOT_INIT = 0
    private const val STATE_INITING = 1
    private const val STATE_READY = 2
    private const val STATE_UPDATING = 3

    /**
     * Moves from NOT_INIT to INITING once, then to READY after selection, and between READY and
     * UPDATING around each download. doUpdate only starts when it can swap READY for UPDATING.
     */
    private var state = AtomicInteger(STATE_NOT_INIT)

    /**
     * Stays the built-in version until selectBestBaseBundle runs or a downloaded update unzips
     * successfully.
     */
    var currentVersionInfo: MiniAppBaseBundleVersionInfo = BUILT_IN_BASE_BUNDLE_VERSION_INFO
        private set

    private fun getBaseDir(context: Context) =
        File(context.filesDir, BASE_DIR_RELATIVE_PATH)

    private fun getDebugDir(context: Context) =
        File(getBaseDir(context), DEBUG_DIR_RELATIVE_PATH)

    private fun getNormalDir(context: Context) =
        File(getBaseDir(context), NORMAL_DIR_RELATIVE_PATH)

    private fun getTempBaseDir(context: Context) =
        File(getBaseDir(context), TEMP_DIR_RELATIVE_PATH)

    /**
     * Each process gets tmp/<pid>, so concurrent processes never share scratch files, and
     * clearUselessTempDirs can tell which directories belong to dead processes.
     */
    private fun getTempDir(context: Context) =
        File(getTempBaseDir(context), Process.myPid().toString())

    fun clearAllBaseBundle(context: Context) {
        BdpLogger.i(TAG, "clearAllBaseBundle")
        IOUtils.delete(getBaseDir(context))
    }

    private fun extractBuiltInBaseBundle(context: Context): File {
        BdpLogger.i(TAG, "extractBuiltInBaseBundle")
        val tempDir = getTempDir(context)
        // The random UUID keeps repeated extractions in the same process from overwriting each
        // other.
        val zipPath = File(
            tempDir,
            BUILT_IN_BASE_BUNDLE_VERSION_INFO.updateVersionStr + "_" + UUID.randomUUID()
                .toString() + ".zip",
        )
        IOUtils.copyAssets(context, BUILT_IN_BASE_BUNDLE_ASSET_NAME, zipPath.absolutePath)
        return zipPath
    }

    private fun getDebugBaseBundleIfExist(context: Context): MiniAppBaseBundleModel? {
        if (!canUseDebugBaseBundle) {
            return null
        }

        return try {
            // Only the first entry is used, and File.listFiles gives no ordering. Because
            // prepareDebugBaseBundle wipes the debug directory before staging, a run creates at
            // most one version directory there. A name that cannot be parsed is logged and yields
            // null.
            getDebugDir(context).listFiles()?.firstOrNull()?.let {
                val versionInfo = MiniAppBaseBundleVersionInfo.create(it.name)
                return@let MiniAppBaseBundleModel(it, versionInfo)
            }
        } catch (tr: Exception) {
            BdpLogger.e(TAG, tr)
            null
        }
    }

    fun initInMainProcess(context: Context) {
        // 只准执行一次
        if (!state.compareAndSet(STATE_NOT_INIT, STATE_INITING)) {
            return
        }

        BdpLogger.i(TAG, "initInMainProcess")
        // True only when neither process type checked here is running at this moment; the value is
        // captured before the background task starts.
        val canClearUselessBaseBundle = MiniAppProcessManager.getInstance()
            .run {
                // 两类进程都不存在时，才清理低版本基础库
                !(checkProcessExist(context, 2) ||
                    checkProcessExist(context, 4))
            }

        // Runs synchronously on the caller's thread, so the debug directory is ready before
        // selectBestBaseBundle looks at it.
        prepareDebugBaseBundle(context)
        BdpPool.execute(BdpTask.TaskType.IO) {
            val bestBaseBundleModel = selectBestBaseBundle(context)
            if (canClearUselessBaseBundle) {
                // Uses the selected version as the cutoff, so when a debug bundle wins, normal
                // versions below the debug version are removed.
                clearLowVersionBaseBundle(context, bestBaseBundleModel.versionInfo)
            }
            clearUselessTempDirs(context)

            // Must be set before checkUpdate, because doUpdate skips unless the state is READY.
            state.set(STATE_READY)

            checkUpdate(context)

            // 清理前任遗物
            IOUtils.delete(File(context.filesDir, "appbrand/base_bundle"))
            IOUtils.delete(File(context.filesDir, "appbrand/base_bundle_pending_delete"))
            IOUtils.delete(File(context.filesDir, "appbrand/__dev__"))
        }
    }

    private fun clearUselessTempDirs(context: Context) {
        BdpLogger.i(TAG, "clearUselessTempDirs")
        val allTempDir = getTempBaseDir(context)
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // If the system returns no process list, nothing is deleted, since no directory can be
        // proven stale.
        val runningPids = am.runningAppProcesses?.map { it.pid } ?: run {
            BdpLogger.e(
                TAG,
                "am.runningAppProcesses return null, skip clearUselessTempDirs",
            )
            return
        }

        // Keeps only directories whose name parses as a pid that is not running. For example, with
        // running pids [100, 200], tmp/300 is deleted, tmp/100 is kept, and tmp/abc is logged and
        // kept.
        val normalFilter: (File) -> Boolean = forEach@{
            if (!it.isDirectory) {
                return@forEach false
            }

            val needDelete = try {
                val pid = it.name.toInt()
                !runningPids.contains(pid)
            } catch (tr: Exception) {
                BdpLogger.e(TAG, tr)
                false
            }
            return@forEach needDelete
        }

        allTempDir.listFiles(normalFilter)?.apply {
            forEach {
                BdpLogger.i(TAG, "delete temp dir: $it")
                IOUtils.delete(it)
            }
        }
    }

    private fun prepareDebugBaseBundle(context: Context): MiniAppBaseBundleModel? {
        if (!canUseDebugBaseBundle) {
            BdpLogger.i(
                TAG,
                "skip preparePushedBaseBundle, not debuggable",
            )
            return null
        }
        val debugBaseDir = getDebugDir(context)
        // The previous debug bundle is removed on every start, even when no pushed file exists, so
        // a debug bundle only lives as long as the pushed zip stays in place.
        IOUtils.delete(debugBaseDir)

        val pushedFile = File(
            context.externalCacheDir,
            PUSHED_BASE_BUNDLE_RELATIVE_PATH,
        )
        if (!pushedFile.exists()) {
            BdpLogger.i(TAG, "skip preparePushedBaseBundle, file not exist")
            return null
        }

        BdpLogger.i(TAG, "found pushed base bundle file, try unzip it")
        val tempDir = getTempDir(context)
        val tempUnzipDir = File(
            tempDir,
            "pushed_" + UUID.randomUUID().toString() + ".dir",
        )
        IOUtils.unZipFolder(
            pushedFile.absolutePath,
            tempUnzipDir.absolutePath,
        )

        val tempDevBundleDir = File(tempUnzipDir, DEV_DIR_RELATIVE_PATH)
        val verFile = File(tempDevBundleDir, "basebundlecheck")
        // The version comes from a basebundlecheck file inside the pushed zip, not from its file
        // name.
        val verStr = IOUtils.readString(verFile.absolutePath, "utf-8")
        val verInfo = MiniAppBaseBundleVersionInfo.create(verStr)
        val versionDir = File(debugBaseDir, verInfo.updateVersionStr)
        val bundleModel = MiniAppBaseBundleModel(versionDir, verInfo)
        // The unzipped folder stays in this process's temp directory. A failed transfer returns
        // null, and the later selection falls back to normal bundles.
        return if (bundleModel.transferFrom(tempDevBundleDir)) {
            bundleModel
        } else {
            BdpLogger.e(TAG, "rename pushedBaseBundle failed")
            null
        }
    }

    fun selectBestBaseBundle(context: Context): MiniAppBaseBundleModel {
        val normalDir = getNormalDir(context)

        val builtInBundleDir = File(normalDir, BUILT_IN_BASE_BUNDLE_VERSION_INFO.updateVersionStr)
        val builtInBundleModel = MiniAppBaseBundleModel(
            builtInBundleDir,
            BUILT_IN_BASE_BUNDLE_VERSION_INFO,
        )

        // 如果使用了 debug 基础库，则直接使用它并跳过刷新
        var bestBundleModel = getDebugBaseBundleIfExist(context) ?: builtInBundleModel
        if (bestBundleModel === builtInBundleModel) {
            // 选择版本号最大的基础库
            normalDir.listFiles {
                return@listFiles it.isDirectory
            }?.forEach {
                try {
                    val verInfo = MiniAppBaseBundleVersionInfo.create(it.name)
                    // Comparing against the current best rather than the built-in keeps the
                    // highest version whatever order listFiles returns. Example: built-in 10 with
                    // directories 12 (valid), 15 (blacklisted) and 14 (files invalid) ends with
                    // 12.
                    if (verInfo.updateVersionInt > bestBundleModel.versionInfo.updateVersionInt &&
                        isVersionInfoValid(context, verInfo)
                    ) {
                        val testModel = MiniAppBaseBundleModel(it, verInfo)
                        if (testModel.isFileValid()) {
                            bestBundleModel = testModel
                        }
                    }
                } catch (tr: Exception) {
                    BdpLogger.e(TAG, tr)
                }
            }

            // Only a candidate that passed isFileValid can replace the built-in model, so this
            // mainly repairs a missing or damaged built-in directory by deleting it and unzipping
            // the asset again.
            if (!bestBundleModel.isFileValid()) {
                BdpLogger.i(TAG, "best model not valid, extract built-in base bundle")
                bestBundleModel.deleteVersionDir()
                unzipToModel(context, extractBuiltInBaseBundle(context), bestBundleModel)
            }
        } else {
            BdpLogger.i(TAG, "use debug base bundle, skip verify")
        }

        BdpLogger.i(
            TAG,
            "selected best base bundle: " +
                bestBundleModel.versionInfo.updateVersionStr,
        )
        currentVersionInfo = bestBundleModel.versionInfo
        return bestBundleModel
    }

    fun checkUpdate(context: Context) {
        BdpLogger.i(TAG, "check update")
        val tmaSdkConfig =
            SettingsDAO.getJSONObject(context, Settings.TMA_SDK_CONFIG) ?: run {
                BdpLogger.e(TAG, "checkUpdate failed, settings config is null.")
                return
            }
        val sdkVersion = tmaSdkConfig.optString("sdkVersion")
        val sdkUpdateVersion = tmaSdkConfig.optString("sdkUpdateVersion")
        val latestSdkUrl = tmaSdkConfig.optString("latestSDKUrl")

        // All three keys are required; if any is empty, the method returns without downloading.
        if (sdkVersion.isNullOrEmpty() || sdkUpdateVersion.isNullOrEmpty() || latestSdkUrl.isNullOrEmpty()) {
            BdpLogger.e(
                TAG,
                "checkUpdate failed, settings config is invalid, $tmaSdkConfig",
            )
            return
        }

        try {
            val updateVerInfo = MiniAppBaseBundleVersionInfo.create(sdkUpdateVersion)
            if (!isVersionInfoValid(context, updateVerInfo)) {
                BdpLogger.e(
                    TAG,
                    "checkUpdate failed, versionInfo invalid, " +
                        "version: ${updateVerInfo.updateVersionStr}",
                )
                return
            }

            val currentVerInfo = currentVersionInfo
            // An update is also forced when the current version itself has become invalid, for
            // example when it was added to the rollback list, even if the offered version is not
            // higher.
            if (!isVersionInfoValid(context, currentVerInfo) ||
                updateVerInfo.updateVersionInt > currentVerInfo.updateVersionInt
            ) {
                doUpdate(context, updateVerInfo, latestSdkUrl)
            } else {
                BdpLogger.e(
                    TAG,
                    "checkUpdate finished, no need to update，version: " +
                        "${updateVerInfo.updateVersionStr}",
                )
            }
        } catch (tr: Exception) {
            // Covers version parsing failures and anything else doUpdate throws synchronously; the
            // download callbacks run later and are not caught here.
            BdpLogger.e(
                TAG,
                "checkUpdate failed, build versionInfo fucked up, version: $sdkUpdateVersion",
                tr,
            )
            return
        }
    }

    // 在 App 启动时，主进程的 initInMainProcess 提交的异步任务中调用
    private fun clearLowVersionBaseBundle(context: Context, bundleVersionInfo: MiniAppBaseBundleVersionInfo) {
        BdpLogger.i(
            TAG,
            "clear base bundle below: " +
                bundleVersionInfo.updateVersionStr,
        )

        getNormalDir(context).listFiles {
            return@listFiles it.isDirectory
        }?.forEach {
            val verInfo = MiniAppBaseBundleVersionInfo.create(it.name)
            // Directories of the cutoff version and above are kept unless their version fails
            // isVersionInfoValid.
            if (verInfo.updateVersionInt < bundleVersionInfo.updateVersionInt ||
                !isVersionInfoValid(context, verInfo)
            ) {
                MiniAppBaseBundleModel(it, verInfo).deleteVersionDir()
            }
        }
    }

    private fun isVersionInfoValid(
        context: Context,
        versionInfo: MiniAppBaseBundleVersionInfo,
    ): Boolean {
        // 基础库大版本号要一致
        if (versionInfo.versionStrParts.get(0) != BUILT_IN_BASE_BUNDLE_VERSION_INFO.versionStrParts.get(0) ||
            versionInfo.versionStrParts.get(1) != BUILT_IN_BASE_BUNDLE_VERSION_INFO.versionStrParts.get(1)
        ) {
            return false
        }

        // 基础库在黑名单中
        return !SettingsDAO.getListString(
            context,
            Settings.BDP_JSSDK_ROLLBACK,
            Settings.BdpJssdkRollback.ERROR_VERSION,
        ).contains(versionInfo.updateVersionStr)
    }

    private fun doUpdate(
        context: Context,
        newVersionInfo: MiniAppBaseBundleVersionInfo,
        downloadUrl: String,
    ) {
        // The swap makes concurrent checkUpdate calls start at most one download, and none before
        // initialization finishes.
        if (!state.compareAndSet(STATE_READY, STATE_UPDATING)) {
            BdpLogger.i(
                TAG,
                "not ready, skip update, current state: ${state.get()}",
            )
            return
        }

        BdpLogger.i(TAG, "update base bundle, downloadUrl: $downloadUrl")
        val downloadTask = BdpDownloadFileTask().apply {
            val tempDir = getTempDir(context)
            setUrl(downloadUrl)
            setSaveDir(tempDir.absolutePath)
            setTargetFileName(
                newVersionInfo.updateVersionStr + "_" + UUID.randomUUID().toString() +
                    ".zip",
            )
            // The download goes to this process's temp directory under a unique name. The zip is
            // not deleted here; clearUselessTempDirs removes it on a later start once this pid is
            // no longer running.
            force(true)
        }

        BdpManager.getInst().getService(BdpDownloadFileService::class.java)
            .downloadFile(
                downloadTask,
                object : BdpDownloadFileListener {
                    override fun onDownloadPrepared(task: BdpDownloadFileTask) {}

                    override fun onDownloadStart(task: BdpDownloadFileTask) {}

                    override fun onDownloadFailed(
                        task: BdpDownloadFileTask,
                        rawErrMsg: String?,
                        error: Throwable?,
                    ) {
                        BdpLogger.e(TAG, "download base bundle failed: $rawErrMsg", error)
                        // Returning to READY lets a later checkUpdate try again.
                        state.set(STATE_READY)
                    }

                    override fun onDownloadCanceled(task: BdpDownloadFileTask) {
                        BdpLogger.e(TAG, "download base bundle canceled")
                        state.set(STATE_READY)
                    }

                    override fun onDownloadPaused(task: BdpDownloadFileTask) {
                        BdpLogger.e(TAG, "download base bundle paused")
                    }

                    override fun onDownloadSuccess(task: BdpDownloadFileTask) {
                        val downloadFile = File(task.saveDir, task.targetFileName)
                        if (downloadFile.exists()) {
                            BdpLogger.i(TAG, "download base bundle success")
                            val normalDir = getNormalDir(context)
                            val bundleDir = File(
                                normalDir,
                                newVersionInfo.updateVersionStr,
                            )
                            val bestBundleModel =
                                MiniAppBaseBundleModel(bundleDir, newVersionInfo)
                            val success = unzipToModel(
                                context,
                                downloadFile,
                                bestBundleModel,
                            )
                            if (success) {
                                // currentVersionInfo changes only after the new directory is in
                                // place; processes that already selected a bundle keep using
                                // theirs.
                                currentVersionInfo = bestBundleModel.versionInfo
                            }
                        } else {
                            BdpLogger.e(
                                TAG,
                                "download base bundle success, but target file not exist, " +
                                    downloadFile.absolutePath,
                            )
                        }
                        // Runs whether or not the file existed or unzipping succeeded, so one
                        // failed install does not block future updates.
                        state.set(STATE_READY)
                    }

                    override fun onDownloadActions(
                        action: String,
                        task: BdpDownloadFileTask,
                        data: Any?,
                    ) {}

                    override fun onDownloadProgress(
                        task: BdpDownloadFileTask,
                        currentBytes: Long,
                        totalBytes: Long,
                    ) {}
                },
            )
    }

    private fun unzipToModel(
        context: Context,
        zipFile: File,
        bundleModel: MiniAppBaseBundleModel,
    ): Boolean {
        BdpLogger.i(
            TAG,
            "unzipToModel, " +
                "path: ${zipFile.absolutePath}, " +
                "version: ${bundleModel.versionInfo.updateVersionStr}",
        )

        // Deriving the folder name from the zip name keeps it unique, because every zip name in
        // this object contains a UUID.
        val unzipDir = File(getTempDir(context), zipFile.name + ".dir")

        return try {
            IOUtils.unZipFolder(
                zipFile.absolutePath,
                unzipDir.absolutePath,
            )
            val tempDevDirPath = File(
                unzipDir,
                DEV_DIR_RELATIVE_PATH,
            )
            // Succeeds if the transfer works or the target already holds valid files. Otherwise
            // the target is deleted and the transfer is retried once. Any exception, including a
            // zip without the expected folder, results in false.
            if (bundleModel.transferFrom(tempDevDirPath) ||
                bundleModel.isFileValid()
            ) {
                return true
            }
            BdpLogger.i(
                TAG,
                "unzip check invalid, delete and rename again, version: ${bundleModel.versionInfo.updateVersionStr}",
            )
            bundleModel.deleteVersionDir()
            if (bundleModel.transferFrom(tempDevDirPath)) {
                true
            } else {
                BdpLogger.e(
                    TAG,
                    "unzip base bundle failed, file: ${zipFile.absolutePath}",
                )
                false
            }
        } catch (tr: Exception) {
            BdpLogger.e(
                TAG,
                "unzip base bundle failed, file: ${zipFile.absolutePath}",
                tr,
            )
            false
        }
    }
}
