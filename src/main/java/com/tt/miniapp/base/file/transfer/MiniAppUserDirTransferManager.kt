/*
 * Moves each mini app's user directory from a deprecated root to a new per-app location, and tells
 * callers which of the two paths an app should use. initTransfer runs once, in the main process
 * only. It reads the switch and the stored completion flag, queues one task per pending app
 * directory, and starts a worker thread on them if the retry limit has not been reached.
 * isUseNewUserDirPath reads the same map and flags on the caller's thread and aborts any task that
 * is still running. Each app's result, the completion flag and the retry count are stored through
 * UserDirTransferDao, so later launches retry only the apps not marked true. Once the flag is set,
 * the next init deletes the old root.
 */
package com.tt.miniapp.base.file.transfer

import android.content.Context
import android.os.SystemClock
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.base.monitor.BdpAppMonitor
import com.bytedance.bdp.appbase.base.thread.BdpThreadUtil
import com.bytedance.bdp.appbase.debug.DebugUtil
import com.bytedance.bdp.bdpbase.util.IOUtils
import com.bytedance.bdp.bdpbase.util.StackUtil
import com.tt.miniapp.base.file.transfer.task.DirTransferTask
import com.tt.miniapp.base.file.transfer.task.TaskStatus
import com.tt.miniapp.base.path.PathUtil
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings
import com.tt.miniapphost.EventCommonParams
import com.tt.miniapphost.util.ProcessNameUtils
import org.json.JSONObject
import java.io.File
import java.util.concurrent.ConcurrentHashMap

class MiniAppUserDirTransferManager private constructor() {
    /**
     * Blocks a second initTransfer; it is read and written without taking mLock.
     */
    private var mHasInit: Boolean = false
    /**
     * Before initTransfer sets these two flags, both are false, so isUseNewUserDirPath returns
     * false for every app.
     */
    private var mHasTransferred: Boolean = false
    private var mTransferSwitch: Boolean = false
    /**
     * Keyed by the app directory name, which starts with "tt". It is filled only in initTransfer,
     * before the worker starts. A concurrent map lets the worker iterate over it while
     * isUseNewUserDirPath reads it from other threads.
     */
    private val mTransferTaskMap = ConcurrentHashMap<String, DirTransferTask>()
    /**
     * Replaced from settings at the start of each worker run; 10 is the default when the setting
     * is missing.
     */
    private var mMaxRetryTimes = 10
    private val mLock = Any()

    companion object {
        private const val TAG = "MiniAppUserDirTransferManager"


        @JvmStatic
        val instance: MiniAppUserDirTransferManager
            get() = InstanceHolder.INSTANCE
    }

    /**
     * Runs the queued tasks one after another on a single IO worker and stores each outcome per
     * app. DONE deletes the origin. FAIL and ABORT delete the destination, so the old directory
     * stays the source for the next try. It then either sets the completion flag or stores an
     * increased retry count, and reports the counts.
     */
    private fun executeTransferTaskAsync(context: Context) {
        BdpThreadUtil.runOnWorkIO(object : Runnable {
            override fun run() {
                var successCnt = 0
                var failCnt = 0
                var abortCnt = 0
                var dataSize = 0L
                try {
                    EventCommonParams.mpFsTransferStart()
                    mMaxRetryTimes = SettingsDAO.getInt(context, 10, Settings.BDP_FILE_SYSTEM_CONFIG, Settings.BdpFileSystemConfig.MAX_TRANSFER_RETRY_TIMES)
                    val start = SystemClock.elapsedRealtime()
                    for ((appId, task) in mTransferTaskMap) {
                        BdpLogger.i(TAG, "transfer dir origin:", task.originFile.absoluteFile, "des:", task.destinationFile)
                        // The status is read as soon as execute returns, so the loop treats the
                        // task as finished at that point.
                        task.execute()
                        when (task.taskStatus) {
                            TaskStatus.DONE -> {
                                BdpLogger.i(TAG, "transfer dir success:", task.originFile.absoluteFile, "des:", task.destinationFile)
                                successCnt++
                                UserDirTransferDao.setAppTransferStatus(context, appId, true)
                                // Only successful tasks add to the reported data size.
                                dataSize += task.transferDirSize
                                task.removeOriginFile()
                            }
                            TaskStatus.FAIL -> {
                                failCnt++
                                BdpLogger.i(TAG, "transfer dir fail:", task.originFile.absoluteFile, "des:", task.destinationFile)
                                UserDirTransferDao.setAppTransferStatus(context, appId, false)
                                task.removeDestinationFile()
                                // Code 1000 marks a failure of one task; 1001 below marks an
                                // exception that ends the whole run.
                                monitorTransferFail(1000, task.throwable)
                            }
                            TaskStatus.ABORT -> {
                                abortCnt++
                                BdpLogger.i(TAG, "transfer dir abort:", task.originFile.absoluteFile, "des:", task.destinationFile)
                                UserDirTransferDao.setAppTransferStatus(context, appId, false)
                                task.removeDestinationFile()
                            }
                            else -> {
                                DebugUtil.logOrThrow(TAG, "bad task execute result")
                                BdpLogger.i(TAG, "bad task execute result", task.taskStatus)
                            }
                        }
                    }
                    val durationMs = SystemClock.elapsedRealtime() - start
                    var transferRetryTimes = UserDirTransferDao.getTransferRetryTimes(context)
                    when {
                        // Example: three queued tasks all DONE gives 3 == 3, so the flag is set.
                        // initTransfer never starts the worker with an empty map.
                        successCnt == mTransferTaskMap.size -> { // 1. 全部任务完成
                            BdpLogger.i(TAG, "all user dir transfer finished")
                            UserDirTransferDao.setTransferCompleted(context)
                        }
                        // The increment runs only when some task did not finish, so a fully
                        // successful run leaves the stored count and the reported value unchanged.
                        // Example: stored 9 with limit 10 becomes 10, which stops the retries for
                        // good; the transfer is not completed, so the apps left keep their old
                        // directories and the old root stays.
                        ++transferRetryTimes >= mMaxRetryTimes -> { // 2. 超过重试次数
                            BdpLogger.i(TAG, "transfer fail over max retry times")
                            UserDirTransferDao.setTransferRetryTimes(context, transferRetryTimes)
                        }
                        else -> { // 3. 重试次数加1
                            BdpLogger.i(TAG, "record transfer fail times", transferRetryTimes)
                            UserDirTransferDao.setTransferRetryTimes(context, transferRetryTimes)
                        }
                    }
                    // The reported retry count is the increased value unless every task succeeded.
                    EventCommonParams.mpFsTransferResult(mTransferTaskMap.size, successCnt, failCnt, abortCnt, dataSize, transferRetryTimes, durationMs)
                } catch (e: Throwable) {
                    // An exception skips the remaining tasks and the retry-count update, so that
                    // run does not count toward the limit.
                    monitorTransferFail(1001, e)
                    BdpLogger.e(TAG, "executeTransferTaskAsync exception", e)
                }
            }
        })


    }

    /**
     * Deletes the whole old root on a worker thread, and only if it exists; failures are only
     * logged.
     */
    private fun removeDeprecatedUserDirAsync(context: Context) {
        val oldDirFile = PathUtil.getDeprecatedUserDir(context)
        if (oldDirFile.exists()) {
            BdpThreadUtil.runOnWorkIO(Runnable {
                try {
                    IOUtils.delete(oldDirFile)
                } catch (e: Throwable) {
                    BdpLogger.e(TAG, e)
                }
            })
        }
    }

    /**
     * Example: switch on, transfer not completed, and the app has no task. It returns true,
     * because apps that are new, already marked true, or have an empty old directory get no task.
     */
    fun isUseNewUserDirPath(appId: String): Boolean {
        var useNewPath = true
        when {

            !mTransferSwitch -> { // 没有开启切换

                BdpLogger.i(TAG, "transfer switch off")
                useNewPath = false
            }

            mHasTransferred -> { // 已经全量切换完毕

                BdpLogger.i(TAG, "transfer has completed")
            }
            else -> {
                val task = mTransferTaskMap[appId]
                when {
                    task === null -> { // 新appId

                        BdpLogger.i(TAG, "new appId")
                    }
                    // An unfinished task is aborted so the app keeps its old directory; the worker
                    // then sees ABORT, marks the app false and deletes the partial copy, so it is
                    // retried next launch while under the retry limit.
                    task.abortIfNotFinish() -> { // 中止迁移

                        BdpLogger.i(TAG, "abort transfer task", appId)
                        useNewPath = false
                    }
                    else -> { // 完成任务

                        BdpLogger.i(TAG, "transfer task done")
                    }
                }
            }
        }
        return useNewPath
    }

    /**
     * Returns null when the old root is missing, is not a directory, or cannot be listed.
     * Otherwise it returns the non-empty "tt" subdirectories not already stored as true. Example:
     * stored {tt1: true, tt2: false} with directories tt1, tt2 and an empty tt3 yields only tt2.
     */
    private fun getPendingTransferFileList(context: Context): List<File>? {
        val deprecatedUserDir = PathUtil.getDeprecatedUserDir(context)
        if (deprecatedUserDir.exists() && deprecatedUserDir.isDirectory) {
            val dirs = deprecatedUserDir.listFiles()
            if (dirs !== null) {
                val transferMap = UserDirTransferDao.getTransferAppMap(context)

                val list = mutableListOf<File>()
                for (file in dirs) {
                    val fileName: String = file.name ?: ""
                    if (fileName.startsWith("tt") && file.isDirectory) {
                        val files = file.listFiles()
                        if ((files !== null && files.isNotEmpty()) &&
                                (!transferMap.containsKey(fileName) || transferMap[fileName] != true)
                        ) {
                            // Each selected app is marked false before any copy starts, so it is
                            // listed again if the process dies in the middle of a transfer.
                            UserDirTransferDao.setAppTransferStatus(context, fileName, false)
                            list.add(file)
                        }
                    }
                }
                return list
            }
        }
        return null
    }

    /**
     * Must run before isUseNewUserDirPath is called, because the flags and task map it reads are
     * set only here. Processes other than the main one return at once and leave them unset.
     */
    fun initTransfer(context: Context) {
        when {
            !ProcessNameUtils.isMainProcess(context) -> {
                BdpLogger.i(TAG, "not main process")
                return
            }
            mHasInit -> {
                BdpLogger.i(TAG, "multiple init")
                return
            }
        }
        mHasInit = true
        // The switch is on only when the setting equals 1; when the setting is missing it defaults
        // to 0.
        val transferSwitch = SettingsDAO.getInt(context, 0, Settings.BDP_FILE_SYSTEM_CONFIG, Settings.BdpFileSystemConfig.TRANSFER_USER_DIR_SWITCH) == 1
        synchronized(mLock) { mTransferSwitch = transferSwitch }
        if (!mTransferSwitch) {
            BdpLogger.i(TAG, "transfer switch is close")
            return
        }
        val transferCompleted = UserDirTransferDao.isTransferTotalCompleted(context)
        synchronized(mLock) { mHasTransferred = transferCompleted }
        when {
            mHasTransferred -> { // 已经全量完成

                BdpLogger.i(TAG, "has transferred")
                removeDeprecatedUserDirAsync(context) // 删除旧目录
            }
            else -> {
                val pendingTransferFileList = getPendingTransferFileList(context)
                if (pendingTransferFileList != null && pendingTransferFileList.isNotEmpty()) {

                    for (originFile in pendingTransferFileList) {
                        val appId = originFile.name
                        val destinationFile = PathUtil.getAppUserDir(context, appId)
                        // The destination comes from PathUtil for the same appId, so each task
                        // copies one old directory into that app's new directory.
                        mTransferTaskMap[appId] = DirTransferTask(originFile, destinationFile)
                    }

                    // 提交迁移任务; past the retry limit the tasks stay queued unrun, so
                    // isUseNewUserDirPath aborts each one and keeps its app on the old directory.
                    if (UserDirTransferDao.getTransferRetryTimes(context) < SettingsDAO.getInt(context, 10, Settings.BDP_FILE_SYSTEM_CONFIG, Settings.BdpFileSystemConfig.MAX_TRANSFER_RETRY_TIMES)) {
                        executeTransferTaskAsync(context)
                    }
                } else { // 不存在需要迁移的应用

                    BdpLogger.i(TAG, "no dir need transferred")
                    // With nothing to move, setting the flag here makes the next launch delete the
                    // old root.
                    UserDirTransferDao.setTransferCompleted(context)
                }
            }
        }


    }

    fun monitorTransferFail(code: Int, throwable: Throwable?) {
        // A null throwable reports nothing.
        throwable ?: return

        BdpAppMonitor.statusRate(null, "mp_fs_transfer_error", code, JSONObject().apply {
            put("error_msg", StackUtil.getStackInfoFromThrowable(throwable, 0, 5))
        })
    }

    /**
     * The holder object creates the single instance on first access to instance.
     */
    private object InstanceHolder {
        val INSTANCE: MiniAppUserDirTransferManager = MiniAppUserDirTransferManager()
    }
}
