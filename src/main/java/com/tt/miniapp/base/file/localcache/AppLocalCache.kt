/*
 * AppLocalCache gathers, for one app id, the locations of its files and key-value stores, each
 * resolved again on every access, and LocalCacheCleanTask wipes them. A status guarded by the
 * task's monitor controls the run: execute stops once aborted or while a process for the app
 * exists, otherwise moves to EXECUTING, deletes the data while summing sizes, and reports DONE or
 * FAIL in a Result. awaitIfNeed lets another thread either cancel a task that has not started or
 * wait, up to a timeout, on a latch that execute counts down in its finally block.
 */
package com.tt.miniapp.base.file.localcache

import android.content.Context
import android.content.SharedPreferences
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.bdpbase.util.IOUtils
import com.tt.miniapp.base.file.transfer.task.TaskStatus
import com.tt.miniapp.base.path.PathUtil
import com.tt.miniapp.mmkv.KVUtil
import com.tt.miniapp.permission.contextservice.storage.MiniAppAuthStorage
import com.tt.miniapp.process.manage.MiniAppProcessManager
import com.tt.miniapp.storage.kv.AbsKVStorage
import com.tt.miniapp.storage.kv.ExternalStorage
import com.tt.miniapp.subscribe.data.SubscribeMsgCache
import com.tt.miniapphost.util.StorageUtil
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class AppLocalCache(val context: Context, val appId: String) {

    /**
     * Lazy, so every caller of localCacheCleanTask shares one task and therefore one status and
     * latch.
     */
    private val localCacheCleanTaskDelegate by lazy { LocalCacheCleanTask(this) }

    val userDir: File
        get() = PathUtil.getAppUserDir(context, appId)

    val deprecatedUserDir: File
        get() = PathUtil.getDeprecatedAppUserDir(context, appId)

    val cpStorage: AbsKVStorage
        get() = ExternalStorage(appId)

    val tempDir: File
        get() = PathUtil.getAppTempDir(context, appId)

    val appPlatformSession: SharedPreferences
        get() = StorageUtil.getPlatformSessionSp(context)

    val subscribeConfig: SharedPreferences
        get() = KVUtil.getSharedPreferences(context, SubscribeMsgCache.getSpName(appId))

    val permissionConfig: SharedPreferences
        get() = KVUtil.getSharedPreferences(context, MiniAppAuthStorage.getSpName(appId))

    val localCacheCleanTask: LocalCacheCleanTask
        get() {
            return localCacheCleanTaskDelegate
        }

    class LocalCacheCleanTask(val localCache: AppLocalCache) {
        private var mStatus: TaskStatus = TaskStatus.IDLE

        /**
         * Volatile because awaitIfNeed creates it under the lock, while execute reads it in
         * finally outside the lock.
         */
        private @Volatile var mCountDownLatch: CountDownLatch? = null

        fun execute(): Result {
            val context = localCache.context
            val appId = localCache.appId

            synchronized(this) {
                // Once ABORT is set, every later call returns ABORT without touching any data.
                if (mStatus == TaskStatus.ABORT ||
                    MiniAppProcessManager.getInstance().checkProcessExistWithApp(context, appId)
                ) {
                    BdpLogger.d(LOG_TAG, "appId:${localCache.appId} has launched")
                    mStatus = TaskStatus.ABORT
                    return Result(mStatus)
                }
                mStatus = TaskStatus.EXECUTING
            }

            try {

                // 清理数据目录
                val userDir = localCache.userDir
                // For example, a 2000-byte user dir plus a 500-byte temp dir and no deprecated dir
                // gives 2500 before the stores are counted.
                var totalSize: Long = 0
                if (userDir.exists()) {
                    val size = IOUtils.getFileSize(userDir)
                    IOUtils.delete(userDir)
                    totalSize += size
                }

                val deprecatedUserDir = localCache.deprecatedUserDir
                if (deprecatedUserDir.exists()) {
                    val size = IOUtils.getFileSize(deprecatedUserDir)
                    IOUtils.delete(deprecatedUserDir)
                    totalSize += size
                }

                val tempDir = localCache.tempDir
                if (tempDir.exists()) {
                    val size = IOUtils.getFileSize(tempDir)
                    IOUtils.delete(tempDir)
                    totalSize += size
                }

                // 清理外部存储
                val kvStorage = localCache.cpStorage
                // The size is read before clearing; a zero or negative size adds nothing.
                var size = kvStorage.getCurrentSize()
                kvStorage.clear()
                if (size > 0) {
                    totalSize += size
                }

                // 清理Msg SP
                val spName = SubscribeMsgCache.getSpName(appId)
                val spFile = getSpFile(context, spName)
                if (spFile != null && spFile.exists()) {
                    size = IOUtils.getFileSize(spFile)
                    totalSize += size
                }
                // commit writes synchronously, so the store is emptied before DONE is reported.
                localCache.subscribeConfig.edit()?.clear()?.commit()

                //清理hostSessionMap
                localCache.appPlatformSession.edit()?.remove(appId)?.commit()

                //清理
                StorageUtil.operatorName(context)?.edit()?.remove(appId)?.commit()

                localCache.permissionConfig.edit()?.clear()?.commit()

                // After this, getAppLastUsedRecord no longer lists the app.
                AppLeastUsedRecordDao.removeAppLastUsedRecord(context, appId)

                synchronized(this) {
                    mStatus = TaskStatus.DONE
                }

                BdpLogger.i(LOG_TAG, "clean app local cache complete $appId")
                val result = Result(TaskStatus.DONE)
                result.cleanTotalSize = totalSize
                return result

            } catch (e: Exception) {
                synchronized(this) {
                    mStatus = TaskStatus.FAIL
                }
                BdpLogger.e(LOG_TAG, e)
                val result = Result(TaskStatus.FAIL)
                result.error = e
                return result
            } finally {
                // Runs on success and on an exception alike, so a waiter is released either way;
                // if nobody waited, the latch is null.
                mCountDownLatch?.countDown()
            }
        }

        /**
         * When the status is DONE, FAIL or ABORT, no latch is created and the call returns at
         * once. When it is EXECUTING, the caller blocks for up to timeout milliseconds, and an
         * expired timeout returns silently. DONE is set before execute's finally runs, so a latch
         * created while EXECUTING is always counted down.
         */
        fun awaitIfNeed(timeout: Long) {
            synchronized(this) {
                if (mStatus == TaskStatus.IDLE) {
                    mStatus = TaskStatus.ABORT
                    BdpLogger.d(LOG_TAG, "abort clean task")
                    return
                }
                if (mStatus == TaskStatus.EXECUTING && mCountDownLatch == null) {
                    mCountDownLatch = CountDownLatch(1)
                }
            }
            try {
                BdpLogger.d(LOG_TAG, "await clean task completed")
                mCountDownLatch?.await(timeout, TimeUnit.MILLISECONDS)
            } catch (e: InterruptedException) {
                BdpLogger.e(LOG_TAG, "await timeout", e)
            }
        }

        /**
         * For a filesDir of <base>/files this gives <base>/shared_prefs/<spName>.xml, and null if
         * filesDir has no parent.
         */
        private fun getSpFile(context: Context, spName: String): File? {
            context.filesDir.parentFile?.let {
                return File(it, "/shared_prefs/$spName.xml")
            }
            return null
        }

        class Result(val resultType: TaskStatus) {
            /**
             * Set only on DONE; error is set only on FAIL; both stay null for ABORT.
             */
            var cleanTotalSize: Long? = null
            var error: Exception? = null

            override fun toString(): String {
                return "Result(resultType=$resultType, cleanTotalSize=$cleanTotalSize, error=$error)"
            }
        }

    }

    companion object {
        private const val LOG_TAG = "LocalCacheCleanTask"
    }
}
