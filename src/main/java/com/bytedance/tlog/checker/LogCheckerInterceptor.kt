/*
 * Passes LogWriter calls on to LogChecker.log, and reports itself disabled whenever the checker is
 * not enabled.
 */
package com.bytedance.tlog.checker

import com.bytedance.article.common.logging.Logger
import com.ss.android.agilelogger.util.EngineInstance

object LogCheckerInterceptor : LogWriter {

    private var tag = "TLog:LogCheckerInterceptor"

    /**
     * This returns the negation of the checker's enabled flag.
     */
    override fun isDisabled(): Boolean {
        return !LogChecker.isEnabled()
    }

    /**
     * A Throwable with a null message is logged as its stack trace text. Payloads of other types
     * only produce a warning and are not counted.
     */
    override fun write(priority: Int, tag: String, msg: String?, tr: Any?) {
        if (tr == null) {
            LogChecker.log(priority, tag, msg ?: "")
        } else if (tr is Throwable) {
            LogChecker.log(priority, tag, msg ?: ("" + EngineInstance.stackTraceOf(tr)))
        } else {
            Logger.warn(this.tag, "[onLogCall] can not handle this type : ${tr.javaClass.simpleName}")
        }
    }
}
