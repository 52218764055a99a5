/*
 * Builds the on-disk locations of mini-app sandboxes and checks paths that use the ttfile scheme.
 * Temp and deprecated user directories sit under an external cache root ending in "TT/sandbox",
 * while the current user directory lies under the app's internal files directory. Per-app
 * directories nest the app id under these roots. The temp, user and per-app user and temp getters
 * create the directory when it is missing, ignoring the result of mkdirs. The object holds no
 * state.
 */
package com.tt.miniapp.base.path

import android.content.Context
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileManager
import com.bytedance.bdp.appbase.meta.impl.pkg.RequestType
import com.tt.miniapphost.util.StorageUtil
import java.io.File

object PathUtil {
    private const val PREFIX_TEMP = "temp/"
    private const val PREFIX_USER = "user/"
    const val TT_FILE_SCHEMA = "ttfile://"
    const val TT_FILE_PATH_SCHEMA = "ttfile"
    const val USER_FILE_PATH_SCHEMA = "ttfile://user"
    const val TEMP_FILE_PATH_SCHEMA = "ttfile://temp"
    const val HTTP_PATH_SCHEMA = "http"
    private const val PREFIX_EXTERNAL_CACHE = "TT/sandbox"
    private const val BDP_SANDBOX_USER_DIR = "bdp/sandbox/user/"
    const val RMDIR_API_DELETE_TEMP_DIR = "deleteTemp"
    /**
     * The returned root is not created here; getters below rely on mkdirs to create it as a
     * parent.
     */
    @JvmStatic
    fun getExternalCacheDir(context: Context): File {
        return File(
            StorageUtil.getExternalCacheDir(context),
            PREFIX_EXTERNAL_CACHE
        )
    }

    @JvmStatic
    fun getExternalSDCardRootDir(context: Context): File {
        return StorageUtil.getExternalFilesDir(context)
    }

    @JvmStatic
    fun isSdcardFilePath(filePath: String?): Boolean {
        // A null path gives false; otherwise the result is true for any existing file or directory
        // at that path.
        return if (filePath == null) {
            false
        } else File(filePath).exists()
    }

    @JvmStatic
    fun isLocalTTFileSchemePath(sandBoxPath: String?): Boolean {
        return sandBoxPath?.startsWith(TT_FILE_PATH_SCHEMA) ?: false
    }
    /**
     * Unlike getUserDir, this lives in external cache and is not created here.
     */
    @JvmStatic
    fun getDeprecatedUserDir(context: Context): File {
        return File(getExternalCacheDir(context), PREFIX_USER)
    }

    @JvmStatic
    fun getTempDir(context: Context): File {
        val tempDir = File(getExternalCacheDir(context), PREFIX_TEMP)
        if (!tempDir.exists()) {
            tempDir.mkdirs()
        }
        return tempDir
    }

    @JvmStatic
    fun getUserDir(context: Context): File {
        // Resolves to internal storage, so it is separate from the external cache root used for
        // temp files.
        val userDir = File(context.filesDir, BDP_SANDBOX_USER_DIR)
        if (!userDir.exists()) {
            userDir.mkdirs()
        }
        return userDir
    }

    @JvmStatic
    fun isLegalTTFilePath(schemePath: String): Boolean {
        return isPathEqualsOrStartsWithPrefix(schemePath, USER_FILE_PATH_SCHEMA) ||
                isPathEqualsOrStartsWithPrefix(schemePath, TEMP_FILE_PATH_SCHEMA)
    }

    // True when path equals prefix or continues with a separator right after it.
    @JvmStatic
    fun isPathEqualsOrStartsWithPrefix(path: String, prefix: String): Boolean {
        return path.length >= prefix.length &&
                path.startsWith(prefix) &&
                (path.length <= prefix.length || path[prefix.length] == File.separatorChar)
    }

    @JvmStatic
    fun getAppUserDir(context: Context, appId: String): File {
        val appUserDir = File(getUserDir(context), appId)
        if (!appUserDir.exists()) {
            appUserDir.mkdirs()
        }
        return appUserDir
    }

    @JvmStatic
    fun getDeprecatedAppUserDir(context: Context, appId: String): File {
        val appUserDir = File(getDeprecatedUserDir(context), appId)
        if (!appUserDir.exists()) {
            appUserDir.mkdirs()
        }
        return appUserDir
    }

    @JvmStatic
    fun getAppTempDir(context: Context, appId: String): File {
        // The result is "temp/<appId>" under the cache root, and mkdirs also creates the shared
        // temp directory if needed.
        val appTempDir = File(getExternalCacheDir(context), PREFIX_TEMP + appId)
        if (!appTempDir.exists()) {
            appTempDir.mkdirs()
        }
        return appTempDir
    }


    @JvmStatic
    fun getAppInstallDir(context: Context, appId: String, appVersionCode: Long): File {
        val appDir = MiniAppFileManager.getAppVerDir(
            context,
            appId,
            appVersionCode,
            RequestType.normal
        )
        // The install directory is only named here, never created.
        return File(appDir, "install")
    }


}
