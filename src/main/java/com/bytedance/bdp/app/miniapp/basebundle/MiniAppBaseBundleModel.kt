/*
 * Represents one version directory holding a complete mini app base bundle. Callers resolve files
 * inside it, check it against the length table in the check file, move a prepared temp directory
 * into its place, or delete it, and all of these act on the same directory path.
 */
package com.bytedance.bdp.app.miniapp.basebundle

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.bdpbase.util.IOUtils
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 * 每个包含一份完整 miniapp 基础包的目录称为一个 version，每一个 version 的信息由此类表示
 */
class MiniAppBaseBundleModel(
        private val versionDir: File,

        val versionInfo: MiniAppBaseBundleVersionInfo) {

    companion object {
        private const val TAG = "MiniAppBaseBundleModel"

        private const val JSSDK_CHECK_FILE_PATH = "jssdkcheck.json"

    }

    fun getFile(fileName: String): File {
        return File(versionDir, fileName)
    }

    /**
     * Returns true only when the check file exists, parses as a JSON object, and every file it
     * names has exactly the listed byte length; the first mismatch or a parse error returns false.
     */
    fun isFileValid(): Boolean {
        val versionStr = versionInfo.updateVersionStr
        val checkInfoFile = File(versionDir, JSSDK_CHECK_FILE_PATH)
        if (!checkInfoFile.exists()) {
            BdpLogger.i(TAG, "$JSSDK_CHECK_FILE_PATH not exist, version: $versionStr")
            return false
        }

        val checkInfoJsonStr = IOUtils.readString(checkInfoFile.absolutePath, "utf-8")
        try {
            val checkInfoJson = JSONObject(checkInfoJsonStr)

            checkInfoJson.keys().forEach { fileName ->
                val length = checkInfoJson.optLong(fileName)
                val file = File(versionDir, fileName)

                if (file.length() != length) {
                    BdpLogger.e(TAG, "file length check fail, fileName: $fileName, version: $versionStr")
                    return false
                }
            }
        } catch (e: JSONException) {
            BdpLogger.e(TAG, "$JSSDK_CHECK_FILE_PATH check fail, version: $versionStr")
            return false
        }
        return true
    }

    /**
     * Parent directories are created first because a rename into a missing parent fails; the
     * rename result is returned, so false means the temp directory was not moved into place.
     */
    fun transferFrom(tempVersionDir: File): Boolean {
        BdpLogger.i(TAG, "rename from temp dir, version: ${versionInfo.updateVersionStr}")

        versionDir.parentFile?.mkdirs()

        return tempVersionDir.renameTo(versionDir)
    }

    fun deleteVersionDir() {
        BdpLogger.i(TAG, "delete version dir, version: ${versionInfo.updateVersionStr}")
        IOUtils.delete(versionDir)
    }
}
