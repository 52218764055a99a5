/*
 * Contract for a log destination: write one record, or report being disabled.
 */
package com.bytedance.tlog.checker

interface LogWriter {
    fun write(level: Int, tag: String, text: String?, throwable: Any?)
    fun isDisabled(): Boolean
}
