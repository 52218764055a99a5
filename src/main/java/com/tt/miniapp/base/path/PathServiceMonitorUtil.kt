/*
 * Reports path-service failures to the app event logger under one event name,
 * "mp_path_service_error", telling them apart by a numeric code and a JSON extra. Each method
 * builds its own extra object, then logs with null scheme and meta info. No state is shared
 * between the methods, and they can be called in any order.
 */
package com.tt.miniapp.base.path

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.bdpbase.util.StackUtil
import com.tt.miniapphost.monitor.AppEventLogger
import org.json.JSONObject

object PathServiceMonitorUtil {

    /**
     * Each failure kind has its own code: 1000 for a missing directory, 1001 for a path conversion
     * that threw, and 1002 for an invalid file path.
     */
    private const val CODE_DIR_NOT_EXIST = 1000
    private const val CODE_CONVERT_PATH_ERROR = 1001
    private const val CODE_INVALID_FILE_PATH = 1002

    fun monitorDirNotExist(appContext: BdpAppContext, dirType: String, dirPath: String) {
        val extra = JSONObject()
        extra.put("dirType", dirType)
        extra.put("dirPath", dirPath)
        AppEventLogger.logEvent(
            appContext,
            null,
            null,
            "mp_path_service_error",
            CODE_DIR_NOT_EXIST,
            extra
        )
    }

    fun monitorConvertPathError(appContext: BdpAppContext, type: String, throwable: Throwable) {
        val extra = JSONObject()
        extra.put("type", type)
        // Stores stack information taken from the caught throwable under "errorMsg", not just its
        // message text.
        extra.put(
            "errorMsg", StackUtil.getStackInfoFromThrowable(
                throwable,
                1,
                5
            )
        )
        AppEventLogger.logEvent(
            appContext,
            null,
            null,
            "mp_path_service_error",
            CODE_CONVERT_PATH_ERROR,
            extra
        )
    }

    fun monitorInvalidFilePath(appContext: BdpAppContext, path: String, dirType: DirType) {
        val extra = JSONObject()
        extra.put("path", path)
        extra.put("dirType", dirType.value)
        // No exception exists here, so a new Throwable is created only to capture the caller's
        // stack at this point.
        extra.put(
            "stackTrace", StackUtil.getStackInfoFromThrowable(
                Throwable(),
                1,
                5
            )
        )
        AppEventLogger.logEvent(
            appContext,
            null,
            null,
            "mp_path_service_error",
            CODE_INVALID_FILE_PATH,
            extra
        )
    }

}
