package com.tt.miniapp.base.path

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.bytedance.bdp.app.miniapp.pkg.base.PkgSources
import com.bytedance.bdp.appbase.base.launchcache.meta.MetaInfo
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.core.AppInfo
import com.bytedance.bdp.appbase.debug.DebugUtil
import com.bytedance.bdp.appbase.service.protocol.path.PathService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

class PathServiceImpl(appContext: BdpAppContext) : PathService(appContext) {
    companion object {
        /**
         * Tag passed to DebugUtil when a resolved directory cannot be created.
         */
        private const val TAG = "PathService"
        /**
         * Labels passed to the error monitor so path-conversion failures show which direction
         * failed.
         */
        private const val REAL_TO_SCHEME = "realToScheme"
        private const val SCHEME_TO_REAL = "schemeToReal"

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Uncached resolution from an explicit MetaInfo: it creates the directory if missing and
         * returns its canonical path, or "" when the type maps to no directory, creation fails or
         * canonicalisation throws. Unlike the instance getDirPath, DIR_USER here always uses
         * getAppUserDir, whatever userDirStrategy says.
         */
        @JvmStatic
        fun getDirPath(context: Context, metaInfo: MetaInfo, dirType: DirType): String {
            val result: PatchProxyResult =
                    PatchProxy.proxy(arrayOf(context, metaInfo, dirType), this, changeQuickRedirect, false, 69954)
            if (result.isSupported) {
                return result.result as String
            }
            var dirFile: File?
            val appId = metaInfo.appId
            dirFile =
                    when (dirType) {
                        DirType.DIR_TEMP -> PathUtil.getAppTempDir(context, appId)
                        DirType.DIR_USER -> PathUtil.getAppUserDir(context, appId)
                        DirType.DIR_CODE_ROOT -> PathUtil.getAppInstallDir(context, appId, metaInfo.versionCode)
                        DirType.DIR_SDCARD_ROOT -> PathUtil.getExternalSDCardRootDir(context)
                    }

            if (dirFile == null) {
                return ""
            }

            if (!dirFile.exists()) {
                dirFile.mkdirs()
            }

            // exists() is checked again because mkdirs can fail, and only an existing directory
            // yields a path.
            if (dirFile.exists()) {
                try {
                    return dirFile.canonicalPath
                } catch (e: IOException) {
                    BdpLogger.e("getDirPath", "error:" + Log.getStackTraceString(e))
                }
            }

            return ""
        }

        /**
         * Plain string prefix test. The empty check matters because a failed directory lookup
         * returns "" and every string starts with "", so without it every path would count as
         * inside that directory.
         */
        private fun startsWithDir(path: String, dirPath: String): Boolean {
            return !TextUtils.isEmpty(dirPath) && path.startsWith(dirPath)
        }

        /**
         * Same guard against an empty directory path as startsWithDir, but the comparison is
         * delegated to PathUtil's prefix check rather than String.startsWith.
         */
        private fun isInDir(path: String, dirPath: String): Boolean {
            return !TextUtils.isEmpty(dirPath) && PathUtil.isPathEqualsOrStartsWithPrefix(path, dirPath)
        }

        @JvmStatic private fun getRealFilePath(path: String, dirPath: String, prefix: String): String {
            val result: PatchProxyResult =
                    PatchProxy.proxy(arrayOf(path, dirPath, prefix), this, changeQuickRedirect, false, 69956)
            if (result.isSupported) {
                return result.result as String
            }
            val fileSuffix = path.substring(prefix.length)
            return if (!TextUtils.isEmpty(fileSuffix) && fileSuffix.startsWith(File.separator)) {
                dirPath + fileSuffix
            } else {
                dirPath + File.separator + fileSuffix
            }
        }
        /**
         * Canonicalising first resolves ".." segments and links, so a path cannot escape a
         * directory through them before the prefix checks run. A file counts as readable only
         * under the user, temp or code-root directory, not the SD-card root. An IOException yields
         * false.
         */
        @JvmStatic fun isReadable(context: Context, metaInfo: MetaInfo, localFile: File): Boolean {
            val result: PatchProxyResult =
                    PatchProxy.proxy(arrayOf(context, metaInfo, localFile), this, changeQuickRedirect, false, 69958)
            if (result.isSupported) {
                return result.result as Boolean
            }
            try {
                val canonicalPath = localFile.canonicalPath
                return if (TextUtils.isEmpty(canonicalPath)) {
                    false
                } else {
                    PathUtil.isPathEqualsOrStartsWithPrefix(
                            canonicalPath,
                            getDirPath(context, metaInfo, DirType.DIR_USER)
                    ) ||
                            PathUtil.isPathEqualsOrStartsWithPrefix(
                                    canonicalPath,
                                    getDirPath(context, metaInfo, DirType.DIR_TEMP)
                            ) ||
                            PathUtil.isPathEqualsOrStartsWithPrefix(
                                    canonicalPath,
                                    getDirPath(context, metaInfo, DirType.DIR_CODE_ROOT)
                            )
                }
            } catch (e: IOException) {
                BdpLogger.printStacktrace(e)
                return false
            }
        }

        /**
         * Branch order decides the result: empty input becomes the code root; the two ttfile
         * prefixes are mapped to their directories; anything starting with "http" (including
         * "https") and paths already under a known directory are returned as is; anything else is
         * treated as relative to the code root. Unlike the instance toRealPath, exceptions here
         * are not caught.
         */
        @JvmStatic fun toRealPath(context: Context, metaInfo: MetaInfo, schemePath: String): String {
            val result: PatchProxyResult =
                    PatchProxy.proxy(arrayOf(context, metaInfo, schemePath), this, changeQuickRedirect, false, 69957)
            if (result.isSupported) {
                return result.result as String
            }
            var absolutePath = schemePath
            if (TextUtils.isEmpty(schemePath)) {
                return getDirPath(context, metaInfo, DirType.DIR_CODE_ROOT)
            }
            absolutePath =
                    when {
                        PathUtil.isPathEqualsOrStartsWithPrefix(schemePath, "ttfile://user") -> {
                            getRealFilePath(
                                    schemePath,
                                    getDirPath(context, metaInfo, DirType.DIR_USER),
                                    "ttfile://user"
                            )
                        }
                        PathUtil.isPathEqualsOrStartsWithPrefix(schemePath, "ttfile://temp") -> {
                            getRealFilePath(
                                    schemePath,
                                    getDirPath(context, metaInfo, DirType.DIR_TEMP),
                                    "ttfile://temp"
                            )
                        }
                        schemePath.startsWith("http") -> {
                            schemePath
                        }
                        // Each startsWithDir call resolves and may create a directory, so an
                        // absolute path can trigger up to four directory lookups before it is
                        // passed through.
                        startsWithDir(schemePath, getDirPath(context, metaInfo, DirType.DIR_CODE_ROOT)) ||
                                startsWithDir(schemePath,
                                        getDirPath(
                                                context,
                                                metaInfo,
                                                DirType.DIR_USER
                                        )
                                ) ||
                                startsWithDir(schemePath,
                                        getDirPath(
                                                context,
                                                metaInfo,
                                                DirType.DIR_TEMP
                                        )
                                ) ||
                                startsWithDir(schemePath,
                                        getDirPath(
                                                context,
                                                metaInfo,
                                                DirType.DIR_SDCARD_ROOT
                                        )
                                ) -> {
                            schemePath
                        }
                        else -> {
                            // Example: "pages/index.js" with code root "/x/code" becomes
                            // "/x/code/pages/index.js". If the code root resolves to "", the
                            // result starts with a bare separator.
                            val dirPath = getDirPath(context, metaInfo, DirType.DIR_CODE_ROOT)
                            dirPath + File.separator + schemePath
                        }
                    }
            return absolutePath
        }
    }

    /**
     * Chooses which helper supplies DIR_USER in the instance getDirPath: getAppUserDir when true,
     * getDeprecatedAppUserDir when false.
     */
    private var mUseNewUserDir: Boolean = true

    /**
     * Cache of canonical directory paths by type. Entries are stored only after the directory is
     * confirmed to exist, so a failed lookup is retried on the next call. ConcurrentHashMap allows
     * the lock-free first read in getDirPath.
     */
    private val mPathMap: ConcurrentHashMap<DirType, String> = ConcurrentHashMap()

    private fun getAppInfo(): AppInfo {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 69962)
        if (result.isSupported) {
            return result.result as AppInfo
        }
        return appContext.appInfo
    }

    /**
     * The File is built from the cached or freshly resolved path and returned whatever
     * doubleCheckDir reports, so callers may receive a directory that still does not exist.
     */
    override val currentContextInstallDir: File get() {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 69974)
        if (result.isSupported) {
            return result.result as File
        }
        val dirPath = getDirPath(DirType.DIR_CODE_ROOT)
        val file = File(dirPath)

        doubleCheckDir(file)

        return file
    }

    override val currentContextTempDir: File get() {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 69961)
        if (result.isSupported) {
            return result.result as File
        }
        val dirPath = getDirPath(DirType.DIR_TEMP)

        val file = File(dirPath)

        doubleCheckDir(file)

        return file
    }

    override val currentContextUserDir: File get() {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 69960)
        if (result.isSupported) {
            return result.result as File
        }
        val dirPath = getDirPath(DirType.DIR_USER)

        val file = File(dirPath)

        doubleCheckDir(file)

        return file
    }

    /**
     * Resolves all four directories ahead of use so the cache is filled and the directories are
     * created before the first real request.
     */
    override fun preHot() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 69967).isSupported) {
            return
        }
        getDirPath(DirType.DIR_TEMP)
        getDirPath(DirType.DIR_USER)
        getDirPath(DirType.DIR_CODE_ROOT)
        getDirPath(DirType.DIR_SDCARD_ROOT)
    }

    private fun doubleCheckDir(file: File): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(file), this, changeQuickRedirect, false, 69966)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // mkdirs also returns false when the directory already exists, for example when another
        // thread has just created it, so success is judged by a fresh exists() rather than by
        // mkdirs' return value.
        return if (file.exists()) {
            true
        } else {
            file.mkdirs()
            file.exists()
        }
    }

    override fun isDirCodeRootPath(schemePath: String): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(schemePath), this, changeQuickRedirect, false, 69973)
        if (result.isSupported) {
            return result.result as Boolean
        }
        val dirPath = getDirPath(DirType.DIR_CODE_ROOT)
        // The input goes through toRealPath first, so a relative path such as "a.js" is placed
        // under the code root and counts as code-root content.
        return PathUtil.isPathEqualsOrStartsWithPrefix(toRealPath(schemePath), dirPath)
    }

    override fun isParentDirExists(filePath: String): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(filePath), this, changeQuickRedirect, false, 69972)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // A path with no parent component gives a null parentFile, which is reported as false.
        return File(toRealPath(filePath)).parentFile?.exists() ?: false
    }

    override fun isWritable(schemePath: String): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(schemePath), this, changeQuickRedirect, false, 69964)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return isWritable(File(toRealPath(schemePath)))
    }

    override var userDirStrategy: Boolean
        get() = mUseNewUserDir
        set(useNewUserDir) {
        // The boolean is passed to PatchProxy as a byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(arrayOf<Any?>((if (useNewUserDir) 1 else 0).toByte()), this, changeQuickRedirect,
                        false, 69969).isSupported) {
            return
        }
        // Uses the same lock as getDirPath, so a lookup cannot cache the old user directory
        // between the flag change and the cache removal.
        synchronized(this) {
            if (mUseNewUserDir != useNewUserDir) {
                mUseNewUserDir = useNewUserDir
                // Removing the cached entry forces the recomputation on the next line to use the
                // new strategy; without it the old user directory would keep being returned.
                mPathMap.remove(DirType.DIR_USER)
                getDirPath(
                        DirType.DIR_USER
                )
            }
        }
    }

    override fun syncExtractFile(path: String) {
        if (PatchProxy.proxy(arrayOf(path), this, changeQuickRedirect, false, 69976).isSupported) {
            return
        }
        // The package sources are queried with the scheme form, so an absolute path under the code
        // root becomes relative first (for example "/x/code/app.js" becomes "app.js"). Extraction
        // runs only if the file is found; otherwise nothing happens.
        var schemePath = toSchemePath(path)
        val pkgSources = appContext.getService(PkgSources::class.java)
        val file = pkgSources.syncFindFile(schemePath)
        if (file != null) {
            pkgSources.syncExtractFile(schemePath)
        }
    }

    /**
     * Same rule as the static isReadable, but the directories come from the cached instance
     * lookups.
     */
    override fun isReadable(localFile: File): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(localFile), this, changeQuickRedirect, false, 69978)
        if (result.isSupported) {
            return result.result as Boolean
        }
        try {
            val canonicalPath = localFile.canonicalPath
            return if (TextUtils.isEmpty(canonicalPath)) {
                false
            } else {
                PathUtil.isPathEqualsOrStartsWithPrefix(
                        canonicalPath,
                        getDirPath(DirType.DIR_USER)
                ) || PathUtil.isPathEqualsOrStartsWithPrefix(
                        canonicalPath,
                        getDirPath(DirType.DIR_TEMP)
                ) || PathUtil.isPathEqualsOrStartsWithPrefix(
                        canonicalPath,
                        getDirPath(DirType.DIR_CODE_ROOT)
                )
            }
        } catch (e: IOException) {
            BdpLogger.printStacktrace(e)
            return false
        }
    }


    /**
     * Only the user directory is writable; temp and code-root files are readable but never pass
     * this check.
     */
    override fun isWritable(localFile: File): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(localFile), this, changeQuickRedirect, false, 69965)
        if (result.isSupported) {
            return result.result as Boolean
        }
        try {
            val canonicalPath = localFile.canonicalPath
            return if (TextUtils.isEmpty(canonicalPath)) {
                false
            } else {
                PathUtil.isPathEqualsOrStartsWithPrefix(canonicalPath, getDirPath(DirType.DIR_USER))
            }
        } catch (e: IOException) {
            BdpLogger.printStacktrace(e)
            return false
        }
    }


    override fun isReadable(schemePath: String): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(schemePath), this, changeQuickRedirect, false, 69971)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return isReadable(File(toRealPath(schemePath)))
    }

    override fun toRealPath(schemePath: String): String {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(schemePath), this, changeQuickRedirect, false, 69975)
        if (result.isSupported) {
            return result.result as String
        }
        // Same branch order as the static toRealPath, except that the "http" test and the four
        // already-absolute tests share one pass-through branch.
        return try {
            when {
                TextUtils.isEmpty(schemePath) -> {
                    getDirPath(DirType.DIR_CODE_ROOT)
                }
                PathUtil.isPathEqualsOrStartsWithPrefix(schemePath, "ttfile://user") -> {
                    getRealFilePath(schemePath, getDirPath(DirType.DIR_USER), "ttfile://user")
                }
                PathUtil.isPathEqualsOrStartsWithPrefix(schemePath, "ttfile://temp") -> {
                    getRealFilePath(schemePath, getDirPath(DirType.DIR_TEMP), "ttfile://temp")
                }
                schemePath.startsWith("http") ||
                        startsWithDir(schemePath, getDirPath(DirType.DIR_CODE_ROOT)) ||
                        startsWithDir(schemePath, getDirPath(DirType.DIR_USER)) ||
                        startsWithDir(schemePath, getDirPath(DirType.DIR_TEMP)) ||
                        startsWithDir(schemePath, getDirPath(DirType.DIR_SDCARD_ROOT)) -> {
                    schemePath
                }
                else -> {
                    getDirPath(DirType.DIR_CODE_ROOT) + File.separator + schemePath
                }
            }
        } catch (throwable: Throwable) {
            // Any failure, including one from directory resolution, is logged and reported under
            // the scheme-to-real label, and the caller receives "" instead of an exception.
            BdpLogger.printStacktrace(throwable)
            PathServiceMonitorUtil.monitorConvertPathError(appContext, SCHEME_TO_REAL, throwable)
            ""
        }
    }

    /**
     * Reverse of toRealPath. The user directory is checked before temp and temp before code root,
     * so the first matching directory wins. Paths outside all three, including SD-card paths, are
     * returned unchanged; empty input and any thrown error give "".
     */
    override fun toSchemePath(absolutePath: String): String {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(absolutePath), this, changeQuickRedirect, false, 69959)
        if (result.isSupported) {
            return result.result as String
        }
        try {
            if (TextUtils.isEmpty(absolutePath)) {
                return ""
            }
            val userDirPath = getDirPath(DirType.DIR_USER)
            if (isInDir(absolutePath, userDirPath)) {
                return "ttfile://user" + absolutePath.substring(userDirPath.length)
            }
            val tempDirPath = getDirPath(DirType.DIR_TEMP)
            if (isInDir(absolutePath, tempDirPath)) {
                return "ttfile://temp" + absolutePath.substring(tempDirPath.length)
            }
            val codeRootDirPath = getDirPath(DirType.DIR_CODE_ROOT)
            if (isInDir(absolutePath, codeRootDirPath)) {
                // Code-root paths become relative, with no scheme. When the path is longer than
                // the root, the +1 drops the character after the root, assumed to be the
                // separator: "/x/code/pages/a.js" gives "pages/a.js". A path equal to the root
                // gives "".
                return if (absolutePath.length - codeRootDirPath.length > 0) {
                    absolutePath.substring(codeRootDirPath.length + 1)
                } else {
                    absolutePath.substring(codeRootDirPath.length)
                }
            }
            return absolutePath
        } catch (throwable: Throwable) {
            BdpLogger.printStacktrace(throwable)
            PathServiceMonitorUtil.monitorConvertPathError(appContext, REAL_TO_SCHEME, throwable)
            return ""
        }
    }

    /**
     * Double-checked caching: a lock-free read serves cached paths, and on a miss the map is
     * checked again inside the lock so only one thread computes and stores a given directory.
     */
    private fun getDirPath(type: DirType): String {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(type), this, changeQuickRedirect, false, 69968)
        if (result.isSupported) {
            return result.result as String
        }
        mPathMap[type]?.run {
            return this
        }
        synchronized(this) {
            mPathMap[type]?.run {
                return this
            }

            val context = appContext.applicationContext
            val appInfo = getAppInfo()
            // Without an appId no directory can be built, so the lookup returns "" and caches
            // nothing.
            val appId = appInfo.appId ?: return ""
            val dirFile =
                    when (type) {
                        DirType.DIR_TEMP -> PathUtil.getAppTempDir(context, appId)
                        DirType.DIR_USER -> {
                            if (mUseNewUserDir) {
                                PathUtil.getAppUserDir(context, appId)
                            } else {
                                PathUtil.getDeprecatedAppUserDir(context, appId)
                            }
                        }
                        DirType.DIR_CODE_ROOT -> {
                            // The code root depends on the installed version; with no meta info or
                            // a version code of 0, it stays unresolved and "" is returned.
                            if (appInfo.metaInfo != null && appInfo.versionCode != 0L) {
                                PathUtil.getAppInstallDir(context, appId, appInfo.versionCode)
                            } else {
                                null
                            }
                        }
                        // A missing SD-card root returns "" directly from inside the when.
                        DirType.DIR_SDCARD_ROOT ->
                                PathUtil.getExternalSDCardRootDir(context)
                                        ?: return ""
                    }

            if (dirFile == null) {
                return ""
            }

            // A failed canonicalisation is reported with the non-canonical path and type, and
            // returns "" without caching, so the next call tries again.
            val dirPath = try {
                dirFile.canonicalPath
            } catch (e: IOException) {
                BdpLogger.printStacktrace(e)
                PathServiceMonitorUtil.monitorInvalidFilePath(appContext, dirFile.absolutePath
                        ?: "", type)
                return ""
            }

            // Only a directory that exists, or could be created, is cached. Otherwise the failure
            // is logged and reported, but the path is still returned uncached, so callers get a
            // usable string and later calls retry.
            if (doubleCheckDir(dirFile)) {
                mPathMap[type] = dirPath
            } else {
                DebugUtil.outputError(TAG, "dir not exist", type.value, dirPath)
                PathServiceMonitorUtil.monitorDirNotExist(
                        appContext,
                        type.value,
                        dirPath
                )
            }
            return dirPath
        }
    }

    override fun onDestroy() {
    }
}
