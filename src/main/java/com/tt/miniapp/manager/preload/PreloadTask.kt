/*
 * Preloads a mini-app package as a resumable chain. getTask builds a Chain that refreshes the
 * package, may ask a running child or host process to cache it, clears older cache, and may
 * prefetch request data, then reports each stage through PreloadStateListener. pause() and
 * cancel() stop the running flow. The isPause and isFinish flags, guarded by the task's monitor,
 * decide whether a later getTask resumes or does nothing, and which final callback fires. The
 * companion holds lazily read settings and a preloadPackagePriority shared by every task.
 */
package com.tt.miniapp.manager.preload

import android.content.Context
import android.os.SystemClock
import com.bytedance.bdp.app.miniapp.base.helper.StartUpModeHelper
import com.bytedance.bdp.app.miniapp.launchcache.MiniAppPkgCleaner
import com.bytedance.bdp.app.miniapp.pkg.TeaEvent
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileDao
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileManager
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppPkgInfo
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppSources
import com.bytedance.bdp.app.miniapp.pkg.base.PkgLoadProcessCallback
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.chain.CancelEvent
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.bdp.appbase.meta.impl.pkg.TriggerType
import com.bytedance.bdp.appbase.process.BdpProcessManager
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.bdpbase.util.ProcessUtil
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.tt.miniapp.manager.basebundle.prettrequest.PreTTRequestManager
import com.tt.miniapp.manager.basebundle.prettrequest.PrefetchSettings
import com.tt.miniapp.process.bdpipc.mini.MiniAppInnerIpcProvider
import com.tt.miniapp.process.bdpipc.mini.MiniAppInnerIpcProviderImpl
import com.tt.miniapp.process.manage.MiniAppProcessManager
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings
import kotlin.math.max
import kotlin.math.min

class PreloadTask(
        @JvmField val context: Context,
        @JvmField val schemaInfo: SchemaInfo,
        @JvmField val extraParams: Map<String, String>?,
        @JvmField val groupPriority: Int, //组内优先级
        @JvmField val priority: Int,
        @JvmField val triggerType: TriggerType,
        @JvmField val forcePreload: Boolean,
        @JvmField val stateListener: PreloadStateListener) : Comparable<PreloadTask> {
    /**
     * Set true once a run ends by cancel, failure or success, but not by pause. After that,
     * getTask returns an already-completed chain and pause does nothing.
     */
    private var isFinish = false

    /**
     * Assigned inside the chain's first step, so cancel() has nothing to stop until a run has
     * started.
     */
    private var taskFlow: Flow? = null

    var isPause: Boolean = false
        get() = synchronized(this) { field }
        private set

    interface PreloadStateListener {
        fun onPreloadStart(preloadTask: PreloadTask)
        fun onPreloadResume(preloadTask: PreloadTask)
        fun onPreloadProgress(preloadTask: PreloadTask, progress: Int)
        fun onPreloadPause(preloadTask: PreloadTask)
        fun onPreloadFinish(preloadTask: PreloadTask)
        fun onPreloadCancel(preloadTask: PreloadTask)
        fun onPreloadFail(preloadTask: PreloadTask, msg: String)
    }


    /**
     * Cancelling makes the certain handler receive a CancelEvent, which it reports as a cancel
     * unless isPause was set first.
     */
    fun cancel() {
        taskFlow?.cancel()
        taskFlow = null
    }

    /**
     * Sets isPause before cancelling, so the handler reports the CancelEvent as a pause and leaves
     * the task unfinished for a later resume.
     */
    fun pause() {
        synchronized(this) {
            if (isFinish) {
                return
            }
            isPause = true
            cancel()
        }
    }

    /**
     * Each call builds a new chain. startTime, errMsg and fd are captured per chain and feed the
     * result event in certain.
     */
    fun getTask(): Chain<Unit> {
        if (isFinish) {
            return Chain.Companion.simple(Unit)
        }
        var startTime: Long = 0
        var errMsg: String? = null
        var fd: MiniAppFileDao? = null
        // Records the start time and publishes this flow for cancel(). A run following a pause
        // gets a resume callback instead of start, and the start event is sent only on a fresh
        // start.
        return Chain.Companion.create<Unit>().join { _ ->
            startTime = SystemClock.uptimeMillis()
            taskFlow = this
            synchronized(this@PreloadTask) {
                if (isPause) {
                    isPause = false
                    stateListener.onPreloadResume(this@PreloadTask)
                } else {
                    stateListener.onPreloadStart(this@PreloadTask)
                    TeaEvent.miniAppPreloadPkgStart(schemaInfo, extraParams)
                }
            }
            // Stores a progress callback in the flow under this key, where package loading can
            // reach it.
            this.put("__PkgLoadProcessCallback", object : PkgLoadProcessCallback {
                override fun progress(total: Long, current: Long) {
                    // Example: total 2000, current 500 gives 25.0, then 25. Current above total
                    // clamps to 100, and 0 of 0 yields NaN, which converts to 0.
                    val progress = max(0, min(100f, current.toFloat() / total * 100).toInt())
                    stateListener.onPreloadProgress(this@PreloadTask, progress)
                }
            })
            // The returned MiniAppFileDao becomes the value consumed by map. isPreloadAllSubPkg
            // comes from a host setting.
            MiniAppSources.refreshPkg(context, schemaInfo, isPreloadAllSubPkg, priority, triggerType)
        }
                .trace("start prefetch request data")
                .runOnAsync()
                .map { fileDao: MiniAppFileDao ->
                    fd = fileDao
                    // Caching proceeds only when enabled, when this task's group priority is not
                    // above the shared preloadPackagePriority, and when the app's own process is
                    // not already running. With the shared value at 0, groupPriority 0 passes but
                    // 1 does not.
                    if (cachePkgEnable && groupPriority <= preloadPackagePriority && !MiniAppProcessManager.getInstance().checkProcessExistWithApp(context, fileDao.metaInfo.appId)) {
                        val modeConfig = StartUpModeHelper.getStartModeConfigBySchema(schemaInfo)
                        // In child_shared mode the request goes over IPC to the ":miniappX"
                        // process, and only after an IO-pool check confirms that process still
                        // exists.
                        if ("child_shared" == modeConfig.processMode) {
                            val info = BdpProcessManager.getInstance().getProcessInfoWithTag(":miniappX")
                            if (info != null) {
                                BdpPool.execute(BdpTask.TaskType.IO) {
                                    if (ProcessUtil.checkProcessExist(context, info.processName)) {
                                        // Raises the shared gate to this group's priority, which
                                        // lets later tasks of the same or lower group pass the
                                        // check above.
                                        preloadPackagePriority = groupPriority
                                        info.bdpIpc.create(MiniAppInnerIpcProvider::class.java).preloadPackage(schemaInfo)
                                    }
                                }
                            }
                        } else if (mainProcessCachePkgEnable && "host" == modeConfig.processMode) {
                            BdpPool.execute(BdpTask.TaskType.IO) {
                                if (ProcessUtil.isMainProcess(context)) {
                                    preloadPackagePriority = groupPriority
                                    MiniAppInnerIpcProviderImpl().preloadPackage(schemaInfo)
                                }
                            }
                        }
                    }
                    // Runs only after the package loaded without error, so old cache is cleared
                    // just for this appId and versionCode.
                    MiniAppPkgCleaner.clearCacheWhenPreloadSuccess(context, fileDao.metaInfo.appId, fileDao.metaInfo.versionCode)
                    // The map still yields true when prefetch is off, so the run counts as a
                    // success.
                    if (PrefetchSettings.isEnable(schemaInfo.appId) == false) {
                        return@map true
                    }

                    // Only the first package info found is read for prefetch. An empty list skips
                    // prefetch without failing.
                    val indexList: List<MiniAppPkgInfo> = MiniAppSources.getPkgInfoDependByPageUrl("", fileDao)
                    if (indexList.isNotEmpty()) {
                        PreTTRequestManager.prefetchOnPreloadPkg(context, schemaInfo, MiniAppFileManager.getReader(fileDao, indexList.get(0)), fileDao.metaInfo.getInnertype(), fileDao.metaInfo.version)
                    }
                    true
                }
                .certain { b: Boolean?, e: Throwable? ->
                    val costTime = SystemClock.uptimeMillis() - startTime
                    // Decides the outcome under the monitor so it cannot interleave with pause(),
                    // which sets isPause and cancels under the same lock.
                    synchronized(this@PreloadTask) {
                        if (e is CancelEvent) {
                            if (isPause) {
                                stateListener.onPreloadPause(this@PreloadTask)
                            } else {
                                errMsg = "canceled"
                                isFinish = true
                                stateListener.onPreloadCancel(this@PreloadTask)
                            }
                        } else if (e != null) {
                            errMsg = e.toString()
                            // Clearing isPause on failure or success lets a later resumed state
                            // start cleanly and keeps a finished task from looking paused.
                            isPause = false
                            isFinish = true
                            stateListener.onPreloadFail(this@PreloadTask, e.toString())
                        } else {
                            isPause = false
                            isFinish = true
                            stateListener.onPreloadFinish(this@PreloadTask)
                        }
                    }
                    // The result event is sent only for terminal outcomes, never for a pause.
                    // Counts missing from the flow default to 0.
                    if (isFinish) {
                        var localPkgCount = this.get("localPkgCount") as Int? ?: 0
                        var netPkgCount = this.get("netPkgCount") as Int? ?: 0
                        TeaEvent.miniAppPreloadPkgResult(this@PreloadTask, fd?.metaInfo, localPkgCount, netPkgCount, errMsg, costTime)
                    }
                }
    }

    /**
     * Lower priority values sort first. For example, 1 against 5 gives -4.
     */
    override fun compareTo(other: PreloadTask): Int {
        return priority - other.priority
    }

    companion object {
        /**
         * Each setting is read once per process from the host application's settings, with the
         * shown defaults: false for sub-package preload and true for both cache switches.
         */
        private val isPreloadAllSubPkgDelegate = lazy {
            SettingsDAO.getBoolean(BdpManager.getInst().getService(BdpContextService::class.java).hostApplication, false, Settings.BDP_TTPKG_CONFIG, Settings.BdpTtPkgConfig.SUBPKG_PRELOAD_ALL)
        }

        private val cachePkgEnableDelegate = lazy {
            SettingsDAO.getBoolean(BdpManager.getInst().getService(BdpContextService::class.java).hostApplication, true, Settings.BDP_PRELOAD_CONFIG, Settings.BdpPreloadConfig.ENABLE_CACHE_PKG)
        }

        private val mainProcessCachePkgEnableDelegate = lazy {
            SettingsDAO.getBoolean(BdpManager.getInst().getService(BdpContextService::class.java).hostApplication, true, Settings.BDP_PRELOAD_CONFIG, Settings.BdpPreloadConfig.MAIN_PROCESS_ENABLE_CACHE_PKG)
        }
        /**
         * Shared by all tasks and raised to the group priority of a task that issued a cache
         * request. It gates which later groups may request caching.
         */
        var preloadPackagePriority = 0

        @JvmStatic
        private val cachePkgEnable: Boolean by cachePkgEnableDelegate
        @JvmStatic
        private val mainProcessCachePkgEnable: Boolean by mainProcessCachePkgEnableDelegate
        @JvmStatic
        private val isPreloadAllSubPkg: Boolean by isPreloadAllSubPkgDelegate
    }
}
