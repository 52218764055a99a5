/*
 * Rethrows a failure as an Error whose message has the trace appended, while keeping the original
 * stack trace and exception class name.
 */
package com.bytedance.bdp.appbase.base.bdptask

class BdpTaskError(
        @JvmField val trace: String,
        @JvmField val origin: Throwable
) : Error(origin.message + trace, origin.cause) {

    init {
        stackTrace = origin.stackTrace
    }

    override fun toString(): String = origin.javaClass.name.let { name ->
        localizedMessage?.let { "$name: $it" } ?: name
    }
}
