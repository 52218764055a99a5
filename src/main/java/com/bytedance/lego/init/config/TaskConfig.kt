package com.bytedance.lego.init.config

import android.content.Context

/**
 * What InitScheduler.config gets from App: the process it runs in and how to run the tasks.
 */
class TaskConfig private constructor(builder: Builder) {
    private val mainProcess = builder.isMainProcess
    val processName = builder.processName
    val isDebug = builder.debug
    /** Milliseconds a period end waits for the background tasks started so far. */
    val timeOut = builder.timeOut
    /** When true, a task's exception is logged; when false, it reaches the caller. */
    val catchException = builder.catchException
    /** When false, the tasks flagged isRunOnIdle wait for afterPrivacyPopupWindow. */
    val agreePrivacyPopupWindow = builder.agreePrivacy

    fun isMainProcess(): Boolean = mainProcess

    class Builder(context: Context, internal val isMainProcess: Boolean, internal val processName: String) {
        internal var debug = false
        internal var timeOut = 0L
        internal var catchException = false
        internal var agreePrivacy = false

        fun isDebug(debug: Boolean) = apply { this.debug = debug }
        fun setTimeOut(timeOut: Long) = apply { this.timeOut = timeOut }
        fun enableCatchException(enable: Boolean) = apply { catchException = enable }
        fun agreePrivacyPopupWindow(agreed: Boolean) = apply { agreePrivacy = agreed }
        fun build() = TaskConfig(this)
    }
}
