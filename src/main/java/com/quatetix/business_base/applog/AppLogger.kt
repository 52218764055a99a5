/*
 * Routes the five methods of the implemented logging interface to ALog under the fixed tag AppLog:
 * a to verbose, b to debug, c to info, d to warn and e to error.
 */
package com.quatetix.business_base.applog

import com.ss.android.agilelogger.ALog

class AppLogger : com.ss.android.common.c.a_2 {
    private val tag = "AppLog"
    override fun a(msg: String?, e: Throwable?) {
        // Only d and e pass the throwable on to ALog; a, b and c drop it.
        ALog.v(tag, msg)
    }

    override fun b(msg: String?, e: Throwable?) {
        ALog.d(tag, msg)
    }

    override fun c(msg: String?, e: Throwable?) {
        ALog.i(tag, msg)
    }

    override fun d(msg: String?, e: Throwable?) {
        ALog.w(tag, msg, e)
    }

    override fun e(msg: String?, e: Throwable?) {
        ALog.e(tag, msg, e)
    }
}
