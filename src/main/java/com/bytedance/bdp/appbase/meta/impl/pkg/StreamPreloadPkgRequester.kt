/*
 * Runs a preload download of an app's packages on a scheduler the caller supplies. It turns the
 * loader's callbacks into StreamDownloadInstallListener calls, plus stat and monitor uploads.
 * request() creates one LoadTask under the object's lock, launches it with the meta info's package
 * configs, then starts decoding the "__APP__" package through a DownloadListenerAdapter. cancel(),
 * getLoadTask() and request() share that lock. A cancel before request therefore leaves loadTask
 * null, and no decode starts; a cancel after it releases the task and drops it.
 */
package com.bytedance.bdp.appbase.meta.impl.pkg

import android.content.Context
import android.util.Log
import com.bytedance.bdp.appbase.base.event.BdpAppEvent
import com.bytedance.bdp.appbase.base.launchcache.meta.MetaInfo
import com.bytedance.bdp.appbase.base.launchcache.meta.PackageConfig
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.base.thread.Scheduler
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import com.bytedance.bdp.appbase.meta.impl.pkgloader.streamloader.LoadTask
import com.bytedance.bdp.appbase.meta.impl.pkgloader.streamloader.StreamLoadListener
import com.bytedance.bdp.appbase.meta.impl.pkgloader.ttapkgdecoder.TTAPkgInfo
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.tt.miniapphost.HostLogger
import com.tt.miniapphost.util.TimeUtil
import java.io.File

class StreamPreloadPkgRequester(private val context: Context, private val schemaInfo: SchemaInfo, private val metaInfo: MetaInfo) {

    companion object {
        private const val TAG = "StreamPreloadPkgRequester"
    }

    private var startLoadTs = 0L

    /**
     * Once true it stays true. request() then creates no task, and a later cancel() only logs an
     * error.
     */
    private var canceled = false

    /**
     * At most one task per requester; while it is set, another request() fails with REQUEST_TWICE.
     */
    private var loadTask: LoadTask? = null
    private var requestingUrl: String? = null

    /**
     * Releases every package loader of the task and clears the field under the lock. A later
     * request() then skips creating a task, and its listener gets no callback at all.
     */
    fun cancel() {
        synchronized(this) {
            if (!canceled) {
                canceled = true
                loadTask?.run {
                    release()
                }
                loadTask = null
            } else {
                BdpLogger.e(TAG, "Already canceled before!!")
            }
        }
    }

    /**
     * Returns null before request() has run its locked block, after cancel(), or when cancel()
     * came first.
     */
    fun getLoadTask(): LoadTask? {
        synchronized(this) {
            return loadTask
        }
    }

    /**
     * All work runs on the scheduler. Exceptions raised while creating, launching or starting the
     * task are reported to the listener through onFail; they are not thrown to the caller.
     */
    fun request(scheduler: Scheduler, listener: StreamDownloadInstallListener) {
        scheduler.execute {
            try {
                synchronized(this) {
                    // A second call on the same requester reports REQUEST_TWICE and leaves the
                    // existing task running.
                    if (loadTask != null) {
                        listener.onFail(
                                ErrorCode.DOWNLOAD.REQUEST_TWICE,
                                "$TAG mLoadTask is not null"
                        )
                        return@execute
                    } else if (!canceled) {
                        // The task is launched inside the lock, so getLoadTask() never returns a
                        // task before launch() has run on it.
                        loadTask = LoadTask(context, RequestType.preload)
                        val packageConfigs = metaInfo.getPackageConfigs()
                        loadTask?.launch(schemaInfo.appId, packageConfigs)
                        startLoadTs = TimeUtil.currentTimeMillis()
                    }
                }
                // Runs outside the lock, and the "?." makes it a no-op when cancel() came first.
                // "__APP__" must be one of the launched roots; otherwise LoadTask reports
                // LOADTASK_ROOT_NOT_FOUND through the adapter.
                loadTask?.startDecode("__APP__", TriggerType.preload, DownloadListenerAdapter(listener))

            } catch (e: Exception) {
                HostLogger.logError(TAG, e)
                // Message plus full stack trace; the same text goes to both uploads and to the
                // listener.
                val errorMsg = e.message + "\n" + Log.getStackTraceString(e)
                // No package config or url is known at this point, so both are passed as null.
                PkgDownloadHelper.uploadDownloadFailStat(
                        schemaInfo,
                        metaInfo,
                        null,
                        TriggerType.preload,
                        null,
                        -1L,
                        errorMsg,
                        -2,
                        -2L
                )
                PkgDownloadHelper.uploadDownloadInstallFailMpMonitor(
                        schemaInfo,
                        metaInfo,
                        TriggerType.preload,
                        errorMsg,
                        ErrorCode.DOWNLOAD.UNKNOWN.monitorStatus
                )
                // The listener is told last, after both uploads have been issued.
                listener.onFail(ErrorCode.DOWNLOAD.UNKNOWN, errorMsg)
            }
        }
    }

    /**
     * An inner class, so the callbacks can use the owning requester's schemaInfo and metaInfo and
     * set its requestingUrl.
     */
    private inner class DownloadListenerAdapter(private val listener: StreamDownloadInstallListener) : StreamLoadListener {
        override fun onSubPkgLoadStart(config: PackageConfig?, mainFile: Boolean, filePath: File?, url: String?) {
            // Only non-main files record the url and emit mp_download_start; main-file starts
            // produce no event.
            if (!mainFile) {
                requestingUrl = url
                BdpAppEvent.Builder("mp_download_start", schemaInfo, metaInfo)
                        .kv("request_type", TriggerType.preload.mainType)
                        .build()
                        .flush()
            }
        }

        /**
         * percent is forwarded as is; current and total are dropped.
         */
        override fun onSubPkgLoadProgress(config: PackageConfig?, percent: Int, current: Long, total: Long) {
            listener.onDownloadingProgress(percent)
        }

        override fun onSubPkgLoadHeader(config: PackageConfig, pkgInfo: TTAPkgInfo) {
            listener.onHeaderInfoSuccess(config, pkgInfo)
        }

        /**
         * A retry only uploads a fail stat; the listener is not told, because the load is still
         * going on.
         */
        override fun onSubPkgLoadRetry(config: PackageConfig?, errorCode: ErrorCode?, errorMsg: String?, url: String?, backupUrl:String?) {
            PkgDownloadHelper.uploadDownloadFailStat(
                    schemaInfo,
                    metaInfo,
                    config,
                    TriggerType.preload,
                    url,
                    -1L,
                    errorMsg,
                    -2,
                    -2L
            )
        }

        override fun onStreamLoadError(config: PackageConfig?, mainFile: Boolean, url: String?, errorCode: ErrorCode?, errorMsg: String?) {
            // The "!!" requires a non-null errorCode; a null one throws here, before any upload or
            // listener call.
            HostLogger.logError(TAG, errorCode!!.code, errorCode.desc, errorMsg)
            // The fail stat is sent only for non-main files, while the monitor upload and onFail
            // happen for every error.
            if (!mainFile) {
                PkgDownloadHelper.uploadDownloadFailStat(
                        schemaInfo,
                        metaInfo,
                        config,
                        TriggerType.preload,
                        url,
                        -1L,
                        errorMsg,
                        -2,
                        -2L
                )
            }
            PkgDownloadHelper.uploadDownloadInstallFailMpMonitor(
                    schemaInfo,
                    metaInfo,
                    TriggerType.preload,
                    errorMsg,
                    errorCode.monitorStatus
            )
            listener.onFail(errorCode, errorMsg)
        }

        override fun onSubPkgLoadSuccess(
            config: PackageConfig?,
            filePath: File?,
            isMainPkg: Boolean,
            url: String?,
            duration: Long
        ) {
            if (!isMainPkg) {
                PkgDownloadHelper.uploadDownloadSuccessStat(
                        schemaInfo,
                        metaInfo,
                        config,
                        TriggerType.preload,
                        url,
                        duration,
                        -2,
                        -2L
                )
            }
            // Progress is set to 100 for each finished package, main or not, before success is
            // reported.
            listener.onDownloadingProgress(100)
            // The main package reports (1, 0) and any other package reports (0, 1).
            if (isMainPkg) {
                listener.onDownloadSuccess(1, 0)
            } else {
                listener.onDownloadSuccess(0, 1)
            }
        }
    }
}
