/*
 * Turns a chosen window of a throwable's stack trace into one line, with frames separated by
 * single spaces and no trailing space.
 */
package com.bytedance.bdp.bdpbase.util

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

object StackUtil {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    @JvmStatic
    fun getStackInfoFromThrowable(e: Throwable, startDepth: Int, depth: Int): String {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(e, java.lang.Integer.valueOf(startDepth), java.lang.Integer.valueOf(depth)), null, changeQuickRedirect, true, 14885)
        if (result.isSupported) {
            return result.result as String
        }
        val stackTrace: Array<StackTraceElement> = e.getStackTrace()
        val sb = StringBuilder()
        // The end index is clamped to the trace length, e.g. startDepth 2 and depth 5 on a 4-frame
        // trace give stackDepth 4, so frames 2 and 3 are printed.
        var stackDepth: Int = startDepth + depth
        if (stackDepth > stackTrace.size) {
            stackDepth = stackTrace.size
        }
        // If startDepth is at or past the clamped end, or depth is zero or less, nothing is
        // appended and an empty string is returned.
        if (startDepth < stackDepth) {
            sb.append(stackTrace.get(startDepth))
            for (i in (startDepth + 1) until stackDepth) {
                sb.append(" ")
                sb.append(stackTrace.get(i))
            }
        }
        return sb.toString()
    }
}
