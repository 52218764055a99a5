/*
 * Turns an exception's stack trace into a string using Android's Log helper.
 */
package app.util

import android.util.Log

fun Exception.getStackTraceString(): String {
    val stackTrace = Log.getStackTraceString(this)
    return stackTrace
}
