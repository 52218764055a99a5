package com.tt.miniapp.util

import android.content.Context
import com.bytedance.bdp.bdpbase.util.ProcessUtil

/**
 * Which process a process name (or this process) is: the host's main process or a mini-program process.
 */
object MiniAppProcessUtils {
    @JvmStatic
    fun isMainProcess(context: Context, processName: String?): Boolean =
        processName != null && processName == context.packageName

    @JvmStatic
    fun isMiniappProcess(context: Context, processName: String?): Boolean =
        processName != null && processName.contains(":miniapp")

    @JvmStatic
    fun isMiniAppProcess(context: Context): Boolean = ProcessUtil.isMiniAppProcess(context)
}
