package com.quatetix.business_base.webview

import com.bytedance.geckox.g.c_2
import com.ss.android.agilelogger.ALog

/**
 * Maps the logger interface onto ALog levels. Plain messages go to warn. The varargs form goes to
 * debug, with its arguments joined by ", ". Of the forms that take a throwable, b goes to error
 * and a goes to warn.
 */
internal class WebViewLogger : c_2 {
    override fun a(tag: String?, msg: String?) {
        ALog.w(tag, msg)
    }

    override fun a(tag: String?, vararg args: Any?) {
        ALog.d(tag, args.joinToString())
    }

    override fun b(tag: String?, msg: String?, throwable: Throwable?) {
        ALog.e(tag, msg, throwable)
    }

    override fun a(tag: String?, msg: String?, throwable: Throwable?) {
        ALog.w(tag,msg,throwable)
    }
}
