/*
 * Finds the current process name and decides whether this is the app's main process, with both
 * results held in static caches. getProcessName tries four sources in turn:
 * Application.getProcessName, a reflective ActivityThread call, /proc/<pid>/cmdline, and finally
 * ActivityManager. The first non-empty answer is cached. isMainProcess builds on getProcessName
 * and compares the name with the package name.
 */
package com.quatetix.business_base.util.process

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.text.TextUtils
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.InputStreamReader

object ProcessNameResolver {

    /**
     * Checked with isEmpty, so a stored null or "" does not count as cached and the whole lookup
     * runs again.
     */
    private var cachedProcessName: String? = null
    /**
     * Null until a verdict is stored; a name containing ':' never fills it, so that case is
     * re-resolved on every call.
     */
    private var mainProcessCache: Boolean? = null

    fun isMainProcess(context: Context): Boolean {
        // Once stored, the verdict is returned for any later context without another lookup.
        if (mainProcessCache != null) return mainProcessCache!!
        val processName = getProcessName(context)
        // 子进程直接返回，不写入缓存
        if (processName?.contains(":") == true) return false
        // A null name also lands here and caches false. Example: package "com.a.b" with name
        // "com.a.b" gives true, and "com.a.bx" gives false.
        mainProcessCache = when {
            processName == context.packageName -> true
            else -> false
        }
        return mainProcessCache!!
    }

    fun getProcessName(context: Context?): String? {
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName
        }

        // 1. 尝试使用 Application.getProcessName() (API 28+)
        var processName = getProcessNameFromApi28()
        // 2. 如果 API 方法失败，尝试反射 ActivityThread
        if (!TextUtils.isEmpty(processName)) {
            cachedProcessName = processName
            return processName
        }

        processName = getProcessNameFromReflection()
        if (!TextUtils.isEmpty(processName)) {
            cachedProcessName = processName
            return processName
        }

        // 3. 尝试从 /proc/<pid>/cmdline 读取
        processName = getProcessNameFromProc()
        if (!TextUtils.isEmpty(processName)) {
            cachedProcessName = processName
            return processName
        }

        // 4. 最后尝试使用 ActivityManager
        processName = getProcessNameFromActivityManager(context)
        // Even a null result is stored, but the isEmpty check above ignores it, so the next call
        // repeats all four steps.
        cachedProcessName = processName
        return processName
    }

    private fun getProcessNameFromApi28(): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                // Only reached on API 28+; any exception is logged and the method falls through to
                // null.
                return Application.getProcessName()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    private fun getProcessNameFromReflection(): String? {
        var processName: String? = null
        try {
            val activityThread =
                Class.forName("android.app.ActivityThread", false, Application::class.java.classLoader)
            val methodCurrentProcessName = activityThread.getDeclaredMethod("currentProcessName")
            methodCurrentProcessName.setAccessible(true)
            // A static method, so it is invoked with a null receiver; the safe cast gives null for
            // a non-String result.
            processName = methodCurrentProcessName.invoke(null) as? String
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return processName
    }

    private fun getProcessNameFromProc(): String? {
        var stream: BufferedReader? = null
        try {
            stream =
                BufferedReader(InputStreamReader(FileInputStream("/proc/" + Process.myPid() + "/cmdline"), "iso-8859-1"))
            var ch: Int
            val sb = StringBuilder()
            while (true) {
                ch = stream.read()
                // 读到 '\u0000' 或文件结尾时停止
                if (ch <= 0) {
                    break
                }
                sb.append(ch.toChar())
            }
            // Can be "" if the first byte is NUL, which getProcessName treats as a failure.
            return sb.toString()
        } catch (t: Throwable) {
        } finally {
            try {
                stream?.close()
            } catch (e: Exception) {
            }
        }
        return null
    }

    private fun getProcessNameFromActivityManager(context: Context?): String? {
        context ?: return null
        val pid = Process.myPid()
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcessInfoList = am.runningAppProcesses
        // Linear scan for the entry whose pid matches this process.
        for (processInfo in runningAppProcessInfoList) {
            if (processInfo.pid == pid) {
                return processInfo.processName
            }
        }
        return null
    }
}
