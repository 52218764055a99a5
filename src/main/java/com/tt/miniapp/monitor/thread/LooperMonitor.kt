/*
 * Measures work on a Looper by installing a Printer as its message logger. A line starting with
 * ">>>>>" records a nanosecond start time and, when the threshold is positive, schedules a delayed
 * pool task that reports the looper thread's stack if the message is still running. A line
 * starting with "<<<<<" cancels that task and reports the duration in microseconds. startMonitor
 * installs the printer, stopMonitor restores the earlier one, and beat measures how long a posted
 * callback waits in the queue.
 */
package com.tt.miniapp.monitor.thread

import android.os.Looper
import android.text.TextUtils
import android.util.Printer
import com.bytedance.bdp.appbase.base.bdptask.BdpHandler
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask

class LooperMonitor constructor(val looper: Looper) {
    interface MonitorListener {
        fun warning(executeWarnThresholdMs: Long, stackTraceElements: Array<StackTraceElement>)
        fun taskFinish(executeDurationUs: Long)
    }

    /**
     * Null means no warning is pending; it is cleared both by the delayed task on a pool thread
     * and by the end line on the looper thread.
     */
    @Volatile private var warnPendingTaskId: Int ? = null
    private val LOOPER_START = ">>>>>"
    private val LOOPER_END = "<<<<<"
    private val mHandler = BdpHandler(looper)
    /**
     * The printer found before installation; every line is passed on to it so existing message
     * logging keeps working.
     */
    private var sOriginalPrinter: Printer? = null
    private var mMonitorListener: MonitorListener? = null
    private var mThresholdMs: Long = -1
    private var mCurTaskStartTimeNs: Long = -1
    private val mPrinter: Printer = object : Printer {
        override fun println(x: String) {
            if (TextUtils.isEmpty(x)) {
                return
            }
            try {
                if (x.startsWith(LOOPER_START)) {
                    mCurTaskStartTimeNs = System.nanoTime()
                    // The default of -1, or any value of 0 or less, disables the delayed stack
                    // warning.
                    if(mThresholdMs > 0) {
                        val executeWarnThresholdMs = mThresholdMs
                        // Reports the looper thread's stack if the message is still running after the threshold
                        warnPendingTaskId = BdpTask.Builder().priority(-100).head().onCPU().delayedMillis(executeWarnThresholdMs).runnable {
                            if (warnPendingTaskId != null) {
                                warnPendingTaskId = null
                                val stackTrace = mHandler.looper.thread.stackTrace
                                mMonitorListener?.warning(executeWarnThresholdMs, stackTrace)
                            }
                        }.tryCatch().start()
                    }

                } else if (x.startsWith(LOOPER_END)) {
                    val end = System.nanoTime()
                    // Cancelling here means a message that ends before the threshold produces no
                    // warning.
                    warnPendingTaskId?.let {
                        warnPendingTaskId = null
                        BdpPool.cancelTask(it)
                    }
                    // The -1 check skips an end line whose start was never seen, such as one for a
                    // message already running when the printer was installed.
                    if(mCurTaskStartTimeNs != -1L) {
                        // For example, 5,000,000 ns elapsed is reported as 5000 us.
                        mMonitorListener?.taskFinish((end - mCurTaskStartTimeNs)/1000)
                        mCurTaskStartTimeNs = -1
                    }
                }
            } catch (e: Exception) {
            }
            if (sOriginalPrinter != this && sOriginalPrinter != null) {
                sOriginalPrinter!!.println(x)
            }
        }
    }
    @Volatile
    private var mIsStarted = false

    /**
     * Restores the earlier printer (null if none was found) and clears the flag so startMonitor
     * can install again.
     */
    fun stopMonitor() {
        mIsStarted = false
        looper.setMessageLogging(sOriginalPrinter)
    }

    /**
     * Reads Looper's private mLogging field by reflection; a null field fails the cast, and that
     * or any reflection error is caught and gives null.
     */
    private fun getCurrentPrinter(): Printer? {
        try {
            val looperClass = Class.forName("android.os.Looper")
            val field = looperClass.getDeclaredField("mLogging")
            field.isAccessible = true
            return field.get(looper) as Printer
        } catch (e: Exception) {
        }
        return null
    }

    fun setExecuteWarnThreshold(value: Long) {
        mThresholdMs = value
    }

    /**
     * Returns whether the post succeeded; the callback receives the delay between posting and
     * running, in microseconds.
     */
    fun beat(cb:(Long) -> Unit):Boolean {
        val startTimeNs = System.nanoTime()
        return mHandler.post{
            val endTimeNs = System.nanoTime()
            val scheduleTimeUs = (endTimeNs - startTimeNs)/1000
            cb(scheduleTimeUs)
        }
    }

    fun startMonitor(listener: MonitorListener) {
        if (mIsStarted) {
            return
        }
        mIsStarted = true
        // The empty probe only checks that the looper still accepts messages before the printer is
        // installed.
        val result = beat {
        }
        if(!result) {
            return
        }
        mMonitorListener = listener
        val originPrinter = getCurrentPrinter()
        // The monitor's own printer is never remembered as the original, so forwarding cannot loop
        // back into itself.
        if(originPrinter != null && originPrinter != mPrinter) {
            sOriginalPrinter = originPrinter
        }
        looper.setMessageLogging(mPrinter)
    }
}
