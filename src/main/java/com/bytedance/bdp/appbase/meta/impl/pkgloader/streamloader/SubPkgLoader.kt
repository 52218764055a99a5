/*
 * Loads one sub-package into the launch cache for an app id and version, first reusing a file with
 * the same md5 from another cached version. startDecode runs that reuse under the app-id directory
 * lock, then hands over to the base loader. When a network decode finishes, NetSourceCallback
 * dumps the source to a temporary file, renames it into place under the same lock and records its
 * source type. Only after that does the plain disk callback run.
 */
package com.bytedance.bdp.appbase.meta.impl.pkgloader.streamloader

import android.content.Context
import androidx.annotation.Keep
import com.bytedance.bdp.appbase.base.launchcache.meta.PackageConfig
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import com.bytedance.bdp.appbase.meta.contextservice.StreamLoaderService
import com.bytedance.bdp.appbase.meta.impl.meta.LaunchCacheHelper
import com.bytedance.bdp.appbase.meta.impl.pkg.LaunchCacheDAO
import com.bytedance.bdp.appbase.meta.impl.pkg.RequestType
import com.bytedance.bdp.appbase.meta.impl.pkg.TriggerType
import com.bytedance.bdp.appbase.meta.impl.pkgloader.ttapkgdecoder.DecodeCallback
import com.bytedance.bdp.appbase.meta.impl.pkgloader.ttapkgdecoder.PkgDecoder
import com.bytedance.bdp.appbase.meta.impl.pkgloader.ttapkgdecoder.TTAPkgInfo
import com.bytedance.bdp.appbase.meta.impl.pkgloader.ttapkgdecoder.source.PkgSource
import com.bytedance.bdp.appbase.meta.impl.pkgloader.ttapkgdecoder.utils.DecodeException
import com.bytedance.bdp.bdpbase.util.IOUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * The package path depends only on the version directory and packageConfig.md5.
 */
@Keep
class SubPkgLoader(
    context: Context,
    type: RequestType,
    appId: String,
    versionCode: Long,
    packageConfig: PackageConfig
) : BasePkgLoader(context, packageConfig) {
    companion object {
        const val TAG = "SubPkgLoader"
    }

    private val mCacheAppIdDir: LaunchCacheDAO.CacheAppIdDir
    private val mCacheVersionDir: LaunchCacheDAO.CacheVersionDir

    /**
     * Both directories are resolved once at construction, and the version directory is keyed by
     * versionCode and request type.
     */
    init {
        mCacheAppIdDir = LaunchCacheDAO.getCacheAppIdDir(context, appId)
        mCacheVersionDir = mCacheAppIdDir.getCacheVersionDir(versionCode, type)
    }

    /**
     * The path is built on first use, and every later read of pkgFile returns that same File.
     */
    private val mPkgFile: File by lazy {
        mCacheVersionDir.fileForPkg(packageConfig.md5)
    }

    override val pkgFile: File
        get() = mPkgFile

    override val installDir: File
        get() = mCacheVersionDir.installDir

    /**
     * The app-id lock is held for the whole scan. If the lock cannot be taken, a LaunchException
     * with GET_LAUNCHCACHE_FILE_LOCK_FAIL is thrown.
     */
    private fun copyUseableLocalPkg() {
        val lockObject = mCacheAppIdDir.lock()
            ?: throw StreamLoaderService.LaunchException(
                null,
                ErrorCode.MAIN.GET_LAUNCHCACHE_FILE_LOCK_FAIL,
                "copyUseableLocalPkg get lock failed"
            )
        try {
            // An existing file returns early, and the finally block still releases the lock.
            if (mPkgFile.exists()) {
                BdpLogger.i(TAG, "pkgFile exist, no need to copy. ${mPkgFile.absolutePath}")
                return
            }
            val md5 = packageConfig.md5
            // Only the first version directory that holds this md5 is used, and the loop breaks
            // after it whether the move or copy worked or threw.
            for (versionDir in mCacheAppIdDir.listCacheVersionDirs()) {
                val file = versionDir.fileForPkg(md5)
                if (file.exists()) {
                    try {
                        // With this loader at version 5, a file from version 3 or 5 is moved,
                        // while a file from version 7 is copied and left in place.
                        if (versionDir.versionCode <= mCacheVersionDir.versionCode) {
                            // 更旧的版本，只需要移动就行
                            file.renameTo(mPkgFile)
                        } else {
                            // 更高的版本，不能动原来版本的主包
                            IOUtils.copyFile(file, mPkgFile, false)
                        }
                    } catch (e: Exception) {
                        // A failed move or copy is only logged, so startDecode still goes on to
                        // the base decode.
                        BdpLogger.e(TAG, e)
                    }
                    break
                }
            }
        } finally {
            lockObject.unlock()
        }
    }

    override fun createCallbackForNetSource(source: PkgSource): DecodeCallback {
        return NetSourceCallback(source)
    }

    /**
     * Local reuse runs first, so a lock failure throws before super.startDecode is reached.
     */
    override fun startDecode(type: TriggerType, listener: StreamLoadListener) {
        copyUseableLocalPkg()
        super.startDecode(type, listener)
    }

    /**
     * Disk sources get the plain callback, and only network sources are wrapped so their bytes can
     * be saved.
     */
    override fun createCallbackForDiskSource(source: PkgSource): DecodeCallback {
        return DiskSourceCallback()
    }

    /**
     * Saves the network bytes first, then always calls the parent onDecodeFinished, even after a
     * logged IOException.
     */
    inner class NetSourceCallback(private val source: PkgSource) : DiskSourceCallback() {
        override fun onDecodeFinished(decoder: PkgDecoder, info: TTAPkgInfo) {
            BdpLogger.i(TAG, "loadWithUrl, onDecodeFinished")
            try {
                // Bytes are written to a temporary file outside the lock, so only the rename runs
                // while the lock is held.
                val outFile = mCacheVersionDir.fileForTmpPkg(packageConfig.md5)
                val fos = FileOutputStream(outFile)
                try {
                    source.dumpTo(fos)
                } finally {
                    fos.close()
                }

                // If the lock cannot be taken, a DecodeException with
                // GET_LAUNCHCACHE_FILE_LOCK_FAIL is thrown.
                val lockObject = mCacheAppIdDir.lock()
                    ?: throw DecodeException(
                        ErrorCode.MAIN.GET_LAUNCHCACHE_FILE_LOCK_FAIL,
                        "onDecodeFinished get lock failed"
                    )
                try {
                    // The target's parent directory must exist before renameTo can move the file
                    // into it.
                    mCacheVersionDir.ensureDirs()
                    BdpLogger.i(TAG, "parent ${mPkgFile.parentFile?.absolutePath} exist ${mPkgFile.parentFile?.exists()}")
                    // The source type is recorded only when the rename succeeds, and a failed
                    // rename is only logged.
                    if (outFile.renameTo(mPkgFile)) {
                        LaunchCacheHelper.updateSourceTypeLocked(
                            mCacheAppIdDir.context,
                            mCacheAppIdDir.appId,
                            mPkgFile,
                            mSubType
                        )
                    } else {
                        BdpLogger.e(TAG, "rename fialed: ${outFile.absolutePath} to ${mPkgFile.absolutePath}")
                    }
                } finally {
                    lockObject.unlock()
                }
            } catch (e: IOException) {
                BdpLogger.e(TAG, "decode", e)
            }
            super.onDecodeFinished(decoder, info)
        }
    }

}
