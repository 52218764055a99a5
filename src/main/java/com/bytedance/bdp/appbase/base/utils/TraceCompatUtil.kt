/*
 * Holds empty trace section hooks and a private getter that labels its caller from the current
 * thread's stack.
 */
package com.bytedance.bdp.appbase.base.utils

object TraceCompatUtil {
    private const val TAG = "TraceCompatUtil"

    private val tagName: String
        get() {
            // Frame 2 is the caller of this getter
            val element = Thread.currentThread().stackTrace.getOrNull(2)
            // If the stack has no frame at index 2, a fixed label is returned instead.
            return if (element != null) "${element.className}-${element.methodName}" else "TraceCompatUtil_trace"
        }

    fun beginSection(tag: String) {
    }

    fun endSection() {
    }

    fun beginSection() {
    }
}
