/*
 * Implements the mini program file service, in which each file command (access, copy, delete,
 * read, write, stat, unzip and the rest) is handed unchanged to its matching Command handler
 * together with the app context, and that handler's result is returned. Beyond that, the class
 * holds two pieces of its own logic. One is a per-app quota for the user directory, read lazily
 * once from settings and checked by allocUserDirSpace. The other is cleanup of the temp directory,
 * which onDestroy starts by renaming the directory aside and clearing the renamed copy on an IO
 * task. Every method first lets the redirect in changeQuickRedirect replace its body when it
 * reports the call as supported.
 */
package com.tt.miniapp.base.file

import android.os.SystemClock

import com.bytedance.bdp.appbase.base.abtest.LaunchTaskAbTest
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.file.FileService
import com.bytedance.bdp.appbase.service.protocol.file.entity.AccessFileEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.BaseResult
import com.bytedance.bdp.appbase.service.protocol.file.entity.CopyFileEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.DeleteDirEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.DeleteFileEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.GetFileInfoEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.MkDirEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.ProtocolToAbsPathEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.ReadDirEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.ReadFileEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.RenameFileEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.SaveFileEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.StatFileEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.UnzipEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.WriteFileEntity
import com.bytedance.bdp.appbase.service.protocol.path.PathService
import com.bytedance.bdp.bdpbase.util.IOUtils
import com.bytedance.hotfix.PatchProxy.proxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.base.file.handler.CommandAccessFileHandler
import com.tt.miniapp.base.file.handler.CommandCopyFileHandler
import com.tt.miniapp.base.file.handler.CommandDeleteDirHandler
import com.tt.miniapp.base.file.handler.CommandDeleteFileHandler
import com.tt.miniapp.base.file.handler.CommandGetFileInfoHandler
import com.tt.miniapp.base.file.handler.CommandMakeDirHandler
import com.tt.miniapp.base.file.handler.CommandReadDirHandler
import com.tt.miniapp.base.file.handler.CommandReadFileHandler
import com.tt.miniapp.base.file.handler.CommandRenameFileHandler
import com.tt.miniapp.base.file.handler.CommandSaveFileHandler
import com.tt.miniapp.base.file.handler.CommandStatHandler
import com.tt.miniapp.base.file.handler.CommandToAbsPathHandler
import com.tt.miniapp.base.file.handler.CommandUnZipHandler
import com.tt.miniapp.base.file.handler.CommandWriteFileHandler
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings

import org.json.JSONObject

import java.io.File

class FileServiceImpl(appContext: BdpAppContext) : FileService(appContext) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        private const val TAG = "FileService"
        /**
         * Default quota of 10 * 1024 * 1024 = 10485760 bytes, used when the app has no usable
         * settings entry or its entry gives a limit of 0 or below.
         */
        private const val DEFAULT_USER_DIR_SIZE_LIMIT_FOR_APP = (10 * 1024 * 1024).toLong()

        /**
         * Keys inside each settings entry: a JSON array of app ids, and the limit that applies to
         * them.
         */
        private const val KEY_APPID = "appid"
        private const val KEY_LIMIT = "limit"
        /**
         * Settings give the limit in megabytes; this factor turns it into bytes.
         */
        private const val MB_TO_BYTE = (1024 * 1024).toLong()
    }

    // 按 appid 配置的用户目录大小限制
    private val userDirConfigLazy: Lazy<List<String>> = lazy {
        val patchProxyResult = proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 69795)
        if (patchProxyResult.isSupported) {
            patchProxyResult.result as List<String>
        } else {
            // Fetched from SettingsDAO on first access and kept for this service's lifetime; each
            // element is later parsed as a JSON object string.
            SettingsDAO.getListString(
                    appContext.applicationContext,
                    Settings.BDP_FILE_SYSTEM_CONFIG,
                    Settings.BdpFileSystemConfig.USER_DIR_CONFIG
            )
        }
    }

    /**
     * Asks the redirect before touching the lazy value, so a redirect can supply the list without
     * settings ever being read.
     */
    private val userDirConfig: List<String>
        get() {
            val patchProxyResult = proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 69804)
            return if (patchProxyResult.isSupported) {
                patchProxyResult.result as List<String>
            } else {
                userDirConfigLazy.value
            }
        }

    /**
     * Resolves the quota once per service, under a lock, so concurrent first callers all get the
     * same value.
     */
    private val userDirLimitedSizeLazy: Lazy<Long> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val patchProxyResult = proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 69796)
        if (patchProxyResult.isSupported) {
            patchProxyResult.result as Long
        } else {
            val appId = appContext.appInfo.appId

            val result = DEFAULT_USER_DIR_SIZE_LIMIT_FOR_APP

            // With no app id or no settings entries the loop is skipped and the default stands.
            if (appId != null && userDirConfig.isNotEmpty()) {
                for (config: String in userDirConfig) {
                    // Entries are tried in order, and the first one whose appid array contains
                    // this app decides the quota; later entries are never read.
                    try {
                        val jsonObject = JSONObject(config)
                        val appArray = jsonObject.getJSONArray(KEY_APPID)
                        val length = appArray.length()
                        for (i: Int in 0 until length) {
                            val packageName: String? = appArray.getString(i)
                            if (packageName != null && packageName == appId) {
                                // Example: the entry {"appid":["a1"],"limit":20} gives app a1 20 *
                                // 1048576 = 20971520 bytes, while a limit of 0 or below falls back
                                // to 10485760.
                                val limit = jsonObject.getLong(KEY_LIMIT)
                                return@lazy if (limit > 0) {
                                    limit * MB_TO_BYTE
                                } else {
                                    DEFAULT_USER_DIR_SIZE_LIMIT_FOR_APP
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        // A malformed entry, a missing appid array or a missing limit throws
                        // before this point. The error is logged and the next entry is tried, even
                        // when this app was already found in the bad entry.
                        BdpLogger.printStacktrace(e)
                    }
                }
            }

            // Reached only when no entry matched, so the value is the default quota.
            result
        }
    }
    /**
     * Quota in bytes, taken from the redirect when it handles the call and from the cached lazy
     * value otherwise.
     */
    private val userDirLimitedSize: Long
        get() {
            val patchProxyResult = proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 69798)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as Long
            }
            return userDirLimitedSizeLazy.value
        }


    /**
     * Teardown only starts the temp cleanup. The rename happens now, and the clearing runs later
     * on an IO task.
     */
    override fun onDestroy() {
        if (proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 69812).isSupported) {
            return
        }
        cleanTempDirAsync()
    }

    override fun accessFile(request: AccessFileEntity.Request): BaseResult {
        val patchProxyResult = proxy(arrayOf<Any>(request), this, changeQuickRedirect, false, 69799)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as BaseResult
        }
        // Like every command method below, this adds no checks of its own and returns the
        // handler's result as is.
        return CommandAccessFileHandler.handle(appContext, request)
    }

    override fun convertProtocolPathToAbsPath(request: ProtocolToAbsPathEntity.Request): ProtocolToAbsPathEntity.Result {
        val patchProxyResult = proxy(arrayOf<Any>(request), this, changeQuickRedirect, false, 69813)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ProtocolToAbsPathEntity.Result
        }
        return CommandToAbsPathHandler.handle(appContext, request)
    }

    override fun copyFile(request: CopyFileEntity.Request): BaseResult {
        val patchProxyResult = proxy(arrayOf<Any>(request), this, changeQuickRedirect, false, 69806)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as BaseResult
        }
        return CommandCopyFileHandler.handle(appContext, request)
    }

    override fun deleteDir(request: DeleteDirEntity.Request): BaseResult {
        val patchProxyResult = proxy(arrayOf<Any>(request), this, changeQuickRedirect, false, 69811)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as BaseResult
        }
        return CommandDeleteDirHandler.handle(appContext, request)
    }

    override fun deleteFile(request: DeleteFileEntity.Request): BaseResult {
        val patchProxyResult = proxy(arrayOf<Any>(request), this, changeQuickRedirect, false, 69808)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as BaseResult
        }
        return CommandDeleteFileHandler.handle(appContext, request)
    }

    override fun getFileInfo(request: GetFileInfoEntity.Request): GetFileInfoEntity.Result {
        val patchProxyResult = proxy(arrayOf<Any>(request), this, changeQuickRedirect, false, 69807)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as GetFileInfoEntity.Result
        }
        return CommandGetFileInfoHandler.handle(appContext, request)
    }

    override fun makeDir(request: MkDirEntity.Request): BaseResult {
        val patchProxyResult = proxy(arrayOf<Any>(request), this, changeQuickRedirect, false, 69815)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as BaseResult
        }
        return CommandMakeDirHandler.handle(appContext, request)
    }

    override fun readDir(request: ReadDirEntity.Request): ReadDirEntity.Result {
        val patchProxyResult = proxy(arrayOf<Any>(request), this, changeQuickRedirect, false, 69805)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ReadDirEntity.Result
        }
        return CommandReadDirHandler.handle(appContext, request)
    }

    override fun readFile(request: ReadFileEntity.Request): ReadFileEntity.Result {
        val patchProxyResult = proxy(arrayOf<Any>(request), this, changeQuickRedirect, false, 69809)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ReadFileEntity.Result
        }
        return CommandReadFileHandler.handle(appContext, request)
    }

    override fun renameFile(request: RenameFileEntity.Request): BaseResult {
        val patchProxyResult = proxy(arrayOf<Any>(request), this, changeQuickRedirect, false, 69797)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as BaseResult
        }
        return CommandRenameFileHandler.handle(appContext, request)
    }

    override fun saveFile(request: SaveFileEntity.Request): SaveFileEntity.Result {
        val patchProxyResult = proxy(arrayOf<Any>(request), this, changeQuickRedirect, false, 69816)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as SaveFileEntity.Result
        }
        return CommandSaveFileHandler.handle(appContext, request)
    }

    override fun statFile(request: StatFileEntity.Request): StatFileEntity.Result {
        val patchProxyResult = proxy(arrayOf<Any>(request), this, changeQuickRedirect, false, 69803)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as StatFileEntity.Result
        }
        return CommandStatHandler.handle(appContext, request)
    }

    override fun unzipFile(request: UnzipEntity.Request): BaseResult {
        val patchProxyResult = proxy(arrayOf<Any>(request), this, changeQuickRedirect, false, 69802)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as BaseResult
        }
        return CommandUnZipHandler.handle(appContext, request)
    }

    override fun writeFile(request: WriteFileEntity.Request): BaseResult {
        val patchProxyResult = proxy(arrayOf<Any>(request), this, changeQuickRedirect, false, 69800)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as BaseResult
        }
        return CommandWriteFileHandler.handle(appContext, request)
    }

    /**
     * 为用户目录分配空间，如果空间不够返回 false
     */
    override fun allocUserDirSpace(allocateSizeInByte: Long): Boolean {
        val patchProxyResult = proxy(arrayOf<Any>(allocateSizeInByte), this, changeQuickRedirect, false, 69810)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        // The user directory is measured again on every call, so files written since the last
        // check are counted.
        val totalSize = IOUtils.getFileSize(appContext.getService(PathService::class.java).currentContextUserDir)
        // Example with the default quota: 9 MB already used plus a 1 MB request totals 10485760
        // bytes, exactly the limit, so the request is allowed, and one more byte would be refused.
        // Nothing is reserved, so two calls can both succeed against the same free space.
        return allocateSizeInByte + totalSize <= userDirLimitedSize
    }

    /**
     * 重命名临时目录后异步清理
     */
    override fun cleanTempDirAsync(delayMillis: Long) {
        if (proxy(arrayOf<Any>(delayMillis), this, changeQuickRedirect, false, 69801).isSupported) {
            return
        }
        // Works on the temp directory of the current context, as given by PathService.
        val tempDir = appContext.getService(PathService::class.java)
                .currentContextTempDir
        if (tempDir.exists()) {
            val listFiles = tempDir.listFiles()
            // A missing or empty temp directory, or one whose listing fails, needs no cleanup and
            // stays in place.
            if (listFiles == null || listFiles.isEmpty()) {
                return
            }
            // The rename needs a sibling path, so a temp directory without a parent is left alone.
            val parentFile = tempDir.parentFile ?: return
            // The new name is <temp name>_clean_<milliseconds since boot>, which gives repeated
            // cleanups distinct names as long as they run at different times.
            val toFile = File(parentFile,
                    tempDir.name + "_clean_" + SystemClock.elapsedRealtime())
            // Renaming first moves the old contents off the temp path at once, so the slower
            // clearing works only on the renamed copy and never touches files written to the temp
            // path afterwards. If the rename fails, nothing is deleted and only the debug log
            // records it.
            val result = tempDir.renameTo(toFile)
            BdpLogger.d(TAG, "toFile:" + toFile.absoluteFile + "result:" + result)
            if (result) {
                // Under the new launch strategy the clearing runs as a delayed IO task, and a
                // negative delay is treated as 0.
                if (LaunchTaskAbTest.isNewStrategy()) {
                    BdpTask.Builder().onIO().runnable {
                        if (proxy(arrayOf<Any>(), this@FileServiceImpl, changeQuickRedirect, false, 69793).isSupported) {
                            return@runnable
                        }
                        try {
                            // A failure while clearing is only logged, so the renamed directory
                            // can remain on disk.
                            IOUtils.clearDir(toFile)
                        } catch (e: Throwable) {
                            BdpLogger.e(TAG, "clear temp dir" + toFile.absoluteFile + "fail")
                        }
                    }.delayedMillis(if (delayMillis < 0) 0L else delayMillis).start()
                } else {
                    // Under the old strategy the clearing goes straight to the IO pool and
                    // delayMillis is ignored.
                    BdpPool.execute(BdpTask.TaskType.IO) {
                        if (proxy(arrayOf<Any>(), this@FileServiceImpl, changeQuickRedirect, false, 69794).isSupported) {
                            return@execute
                        }
                        try {
                            IOUtils.clearDir(toFile)
                        } catch (e: Throwable) {
                            BdpLogger.e(TAG, "clear temp dir" + toFile.absoluteFile + "fail")
                        }
                    }
                }
            }
        }
    }
}
