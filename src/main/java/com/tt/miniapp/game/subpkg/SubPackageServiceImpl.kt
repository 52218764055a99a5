/*
 * Turns a page path into a load task by matching it against the app config routes and then the
 * package configs. loadPkgTask runs at most five tasks at once through StreamLoaderService and
 * queues the rest. Each task's listener sends throttled progress, success or error to the caller's
 * callback. It then calls startNextTask, which frees the task's slot and starts the oldest queued
 * task. The queue and the running set are touched only under the instance lock.
 */
package com.tt.miniapp.game.subpkg

import android.os.SystemClock
import com.bytedance.bdp.app.miniapp.business.appconfig.contextservice.AppConfigManager
import com.bytedance.bdp.appbase.base.launchcache.meta.PackageConfig
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import com.bytedance.bdp.appbase.meta.contextservice.StreamLoaderService
import com.bytedance.bdp.appbase.meta.impl.pkg.TriggerType
import com.bytedance.bdp.appbase.meta.impl.pkgloader.streamloader.StreamLoadListener
import com.bytedance.bdp.app.miniapp.pkg.base.TTAPkgInfo
import com.tt.miniapphost.AppBrandLogger
import java.io.File
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicInteger

class SubPackageServiceImpl(context: BdpAppContext) : SubPackageService(context) {

    companion object {
        private const val TAG = "SubPackageServiceImpl"

        // 进度回调的最小间隔（毫秒）
        private const val reportIntervalMin = 500L
    }

    /**
     * Atomic, so concurrent createPkgTask calls get distinct ids counting up from 0.
     */
    private val taskIdCount: AtomicInteger = AtomicInteger(0)

    private val pendingTasks: LinkedList<SubPkgLoadTask> = LinkedList()

    /**
     * Holds task ids as strings; its size is the number of occupied slots.
     */
    private val runningTasks: HashSet<String> = HashSet()

    private val maxConcurrentCount = 5

    override fun onDestroy() {
    }

    /**
     * Returns null if no route root matches or no package config has that root. For example, path
     * "sub" matching root "sub/" gives a task named "sub" with the next id.
     */
    override fun createPkgTask(path: String, callback: Callback): SubPkgLoadTask? {
        AppBrandLogger.i(TAG, "createPkgTask", path)
        matchRoot(path)?.let {
            findPackageConfig(it)?.let { pkgConfig ->
                val id = taskIdCount.getAndIncrement()
                return SubPkgLoadTask(path, id, pkgConfig, callback)
            }
        }
        return null
    }

    override fun loadPkgTask(task: SubPkgLoadTask) {
        AppBrandLogger.i(TAG, "loadPkgTask", task.name)
        var runnableTask: SubPkgLoadTask? = task
        // Deciding under the lock stops two callers from both taking the last free slot; the
        // decode itself starts outside the lock.
        synchronized(this) {
            if (runningTasks.size < maxConcurrentCount) {
                runningTasks.add(task.id.toString())
            } else {
                pendingTasks.offer(task)
                runnableTask = null
            }
        }
        runnableTask?.let {
            appContext.getService(StreamLoaderService::class.java).startDecode(
                    it.pkgConfig.root, TriggerType.cp_preload, PkgLoadListener(it))
        }
    }

    /**
     * Returns the first config whose root equals the given root exactly, or null if the metadata
     * or configs are null.
     */
    private fun findPackageConfig(root: String): PackageConfig? {
        appContext.appInfo.metaInfo?.packageConfigs?.forEach {
            if (it.root == root) {
                return it
            }
        }
        return null
    }

    /**
     * 匹配对应的rootPath
     * 首先精确匹配，直接返回
     * 然后尝试为root结尾添加/, 匹配
     */
    private fun matchRoot(rawPath: String): String? {
        AppBrandLogger.d(TAG, "matchRootRaw", rawPath)
        if(rawPath.isEmpty()) {
            return null
        }

        val routes = appContext.getService(AppConfigManager::class.java).appConfig?.routes ?: return null

        routes.forEach {
            if (rawPath == it.rawPath) {
                return it.rootPath
            }
        }

        // Adds a trailing slash so "pkgA" can match a route root "pkgA/".
        val subPath = if (rawPath.endsWith("/")) rawPath else rawPath + "/"

        routes.forEach {
            if (rawPath == it.rootPath || subPath == it.rootPath) {
                return it.rootPath
            }
        }
        return null
    }

    /**
     * Frees this task's slot and, if the queue is not empty, moves its head into the running set
     * before starting it outside the lock.
     */
    private fun startNextTask(task: SubPkgLoadTask) {
        AppBrandLogger.i(TAG, "loadPkgTask", task.name)
        var nextTaskToRun: SubPkgLoadTask? = null
        synchronized(this) {
            runningTasks.remove(task.id.toString())
            if (!pendingTasks.isEmpty()) {
                nextTaskToRun = pendingTasks.pop()
                runningTasks.add(nextTaskToRun!!.id.toString())
            }
        }
        nextTaskToRun?.let {
            appContext.getService(StreamLoaderService::class.java).startDecode(
                    it.pkgConfig.root, TriggerType.cp_preload, PkgLoadListener(it)
            )
        }
    }

    private inner class PkgLoadListener(private val task: SubPkgLoadTask) : StreamLoadListener {

        private var lastReportTime: Long = 0

        override fun onSubPkgLoadHeader(pkgConfig: PackageConfig, meta: TTAPkgInfo) {

        }

        override fun onSubPkgLoadRetry(pkgConfig: PackageConfig, failEvent: ErrorCode, retryUrl: String, retryIp: String, msg: String) {
        }

        /**
         * The caller hears of success before the next queued load starts.
         */
        override fun onSubPkgLoadSuccess(pkgConfig: PackageConfig, fileDir: File, successEvent: Boolean, msg: String, hitInvalidCacheCount: Long) {
            task.callback.onSuccess(task.id)
            startNextTask(this@PkgLoadListener.task)
        }

        override fun onSubPkgLoadStart(pkgConfig: PackageConfig, startEvent: Boolean, startActiveUrl: File, msg: String) {

        }

        /**
         * Drops events less than 500 ms after the last reported one; e.g. events at 1000, 1200 and
         * 1600 ms report only the first and third.
         */
        override fun onSubPkgLoadProgress(pkgConfig: PackageConfig, percent: Int, totalBytesWritten: Long, totalBytesExpectedToWrite: Long) {
            val curTime = SystemClock.elapsedRealtime()
            val timeDiff = curTime - lastReportTime
            if (timeDiff < reportIntervalMin) {
                return
            }
            lastReportTime = curTime
            task.callback.onProgress(task.id, percent, totalBytesWritten, totalBytesExpectedToWrite)
        }

        /**
         * Errors also free the slot, so a failed load does not stall the queue.
         */
        override fun onStreamLoadError(pkgConfig: PackageConfig, useMinorPkg: Boolean, retryIp: String, errorCode: ErrorCode, errorMsg: String) {
            task.callback.onError(task.id, errorMsg)
            startNextTask(this@PkgLoadListener.task)
        }
    }

}
