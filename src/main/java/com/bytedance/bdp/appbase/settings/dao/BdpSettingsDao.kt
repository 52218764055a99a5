/*
 * Keeps one app's settings as JSON text in a per-app file under the app's private files directory
 * and turns it into a SettingsModel. Reads and writes each take the file's LockObject for at most
 * TIME_OUT milliseconds and release it in a finally block. A lock timeout or I/O error does not
 * throw: loading falls back to emptyModel() and writing reports false.
 */
package com.bytedance.bdp.appbase.settings.dao

import android.content.Context

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.settings.SettingsModel
import com.bytedance.bdp.bdpbase.util.IOUtils

import java.io.File
import java.io.FileInputStream

import org.json.JSONObject

open class BdpSettingsDao(
        val context: Context,
        val mBdpAppId: String
) {
    companion object {
        private const val TAG = "BdpSettingsDao"
        private const val BASE_DIR_PATH = "bdp/settings"

        // Milliseconds to wait for the file lock
        private const val TIME_OUT = 200L
    }

    /**
     * The file path is resolved and the file created only on first use of mFile, not when the DAO
     * is built.
     */
    private val mFileDelegate = lazy {
        createSettingFile(context, mBdpAppId)
    }

    val mFile: File by mFileDelegate

    /**
     * The lock is looked up from mFile, so first touching the lock also creates the file.
     */
    private val mFileLockDelegate = lazy { LockObject.getLock(mFile) }

    val mFileLock: LockObject by mFileLockDelegate

    /**
     * Writing an empty string makes the next loadSettingsModel() return emptyModel().
     */
    fun clear(): Boolean {
        return writeFileString("")
    }

    open fun emptyModel(): SettingsModel {
        return SettingsModel(0, "", JSONObject(), JSONObject(), 0)
    }

    /**
     * Returns null on lock timeout or read failure, such as a file that createSettingFile could
     * not create.
     */
    private fun readFileString(): String? {
        if (!mFileLock.tryLock(TIME_OUT)) {
            BdpLogger.e(TAG, "read lock failed: $mBdpAppId")
            return null
        }
        try {
            return IOUtils.fromInputStream(FileInputStream(mFile))
        } catch (e: Exception) {
            BdpLogger.e(TAG, "read", e)
            return null
        } finally {
            mFileLock.unlock()
        }
    }

    open fun loadSettingsModel(): SettingsModel {
        val settingString = readFileString()
        if (settingString.isNullOrEmpty()) {
            BdpLogger.i(TAG, "read empty")
            return emptyModel()
        }
        // Text that toSettingsModel cannot turn into a model also yields emptyModel().
        return SettingsModel.toSettingsModel(settingString) ?: emptyModel()
    }

    open fun saveSettingsModel(model: SettingsModel): Boolean {
        return writeFileString(model.toJson().toString())
    }

    private fun writeFileString(data: String): Boolean {
        if (!mFileLock.tryLock(TIME_OUT)) {
            BdpLogger.e(TAG, "loadSettingsModel lock failed", mBdpAppId)
            return false
        }
        try {
            return IOUtils.writeStringToFile(mFile.absolutePath, data, "utf-8")
        } catch (e: Exception) {
            BdpLogger.e(TAG, "write", e)
            return false
        } finally {
            mFileLock.unlock()
        }
    }

    /**
     * Creation errors are only logged; the File is returned whether or not it exists on disk.
     */
    private fun createSettingFile(context: Context, appId: String): File {
        val file = File(context.filesDir, "$BASE_DIR_PATH/$appId.settings")
        if (file.exists()) {
            return file
        }
        try {
            file.parentFile?.mkdirs()
            file.createNewFile()
        } catch (e: Exception) {
            BdpLogger.e(TAG, "newFile", e)
        }
        return file
    }
}
