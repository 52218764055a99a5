package com.tt.miniapphost.util

import android.app.Application
import android.content.Context

/** Process helpers: whether this is the host's main process, and this process's name suffix. */
object HostProcessUtils {
    private fun processName(context: Context): String = Application.getProcessName() ?: context.packageName

    @JvmStatic
    fun isMainProcess(context: Context): Boolean = processName(context) == context.packageName

    @JvmStatic
    fun processNameSuffix(context: Context): String = processName(context).substringAfterLast(':')
}
