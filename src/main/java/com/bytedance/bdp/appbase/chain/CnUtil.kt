/*
 * Builds diagnostic strings for chain tracing: a tag naming the current pool task type or thread,
 * a class name, and a caller stack list. Each helper reads only the current thread's state and
 * keeps nothing between calls.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import java.util.LinkedList

object CnUtil {
    @JvmStatic
    internal fun getCurTraceTag(): String {
        // The task running on this thread, or null when the thread is outside a BdpPool task.
        val cnTask = BdpPool.curThreadTask()
        return if (cnTask == null) {
            Thread.currentThread().name ?: ""
        } else {
            cnTask.taskType.toString()
        }
    }

    @JvmStatic
    internal fun getClzName(clz: Class<*>): String = clz.name

    /**
     * 获取调用堆栈列表，从keyClz被调用栈后面第一个开始数，最多抓取depth个
     */
    @JvmStatic
    internal fun getCallStacksList(keyClz: Class<*>, depth: Int): List<String>? {
        // A zero or negative depth returns null rather than an empty list.
        if (depth <= 0) {
            return null
        }
        val result = LinkedList<String>()
        Thread.currentThread().stackTrace.let {
            if (it.isNotEmpty()) {
                val className = keyClz.name
                //从上层往下找，第一次找到keyClz为起始点，再往下找depth层
                var foundKey = false
                // The scan goes from the innermost frame outward, and every frame of keyClz is
                // skipped, even after the first match.
                for (stack in it) {
                    if (stack.className == className) {
                        foundKey = true
                        continue
                    }

                    if (foundKey) {
                        // Frames are added at the front, so the list ends up outermost first. With
                        // frames A, B, C after the key and depth 2, the result is [B, A].
                        result.addFirst(stack.toString())
                    }
                    // This stops the scan once depth frames have been collected. If keyClz never
                    // appears, the list stays empty.
                    if (result.size >= depth) {
                        break
                    }
                }
            }
        }
        return result
    }
}
