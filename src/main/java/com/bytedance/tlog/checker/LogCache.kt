/*
 * Buffers log records in memory as a LogWriter and hands them out through the b_2 interface. write
 * routes each call to cacheThrowable when the last argument is a Throwable, and to cacheLog
 * otherwise. Both build an entry from e_2.a() and append it to one shared concurrent queue. b()
 * returns that live queue, not a copy, and c() empties it and removes this object from LogUtil's
 * writers. isDisabled reports true until ALog initialization has succeeded.
 */
package com.bytedance.tlog.checker

import com.bytedance.article.common.logging.LogUtil
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.ss.android.agilelogger.ALog
import com.ss.android.agilelogger.b_2
import com.ss.android.agilelogger.e_2

import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

object LogCache : LogWriter, b_2 {

    @JvmField
    var patchRedirect: ChangeQuickRedirect? = null

    /**
     * ConcurrentLinkedQueue lets several threads add without a lock. It is unbounded, so records
     * pile up until c() clears them.
     */
    private val itemQueue: Queue<e_2> = ConcurrentLinkedQueue()

    override fun isDisabled(): Boolean {
        val patchProxyResult = PatchProxy.proxy(
            arrayOf<Any>(),
            this, patchRedirect, false, 39231
        )
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as Boolean
        } else !ALog.isInitSuccess()
    }

    /**
     * Returns the queue itself, so a caller that polls or clears it changes the cache. Taking size
     * on this queue walks every element.
     */
    override fun b(): Queue<e_2> {
        val patchProxyResult = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            patchRedirect,
            false,
            39227
        )
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Queue<e_2>
        }
        LogUtil.log("LogCacheIntercaptor", "[getCachedLog] mItemQueue size = " + itemQueue.size)
        return itemQueue
    }

    /**
     * Empties the cache first, then detaches this object through LogUtil.removeLogWriter.
     */
    override fun c() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                patchRedirect,
                false,
                39232
            ).isSupported
        ) return
        LogUtil.log("LogCacheIntercaptor", "[notifyCacheLogConsumed] recyle mItemQueue")
        itemQueue.clear()
        LogUtil.removeLogWriter(this)
    }

    fun cacheLog(level: Int, tag: String, text: String?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(level, tag, text),
                this,
                patchRedirect,
                false,
                39230
            ).isSupported
        ) return
        val queue = itemQueue
        val entry = e_2.a()
        entry.c = level
        entry.d = tag
        // A null text is stored as the empty string in both e and g, so neither field is ever
        // null.
        entry.e = if (text == null) "" else text
        entry.f = com.ss.android.agilelogger.b.b_2.a_2.MSG
        entry.g = text ?: ""
        entry.b = 1
        queue.add(entry)
    }

    override fun write(level: Int, tag: String, text: String?, throwable: Any?) {
        if (PatchProxy.proxy(
                arrayOf(level, tag, text, throwable),
                this,
                patchRedirect,
                false,
                39229
            ).isSupported
        ) return

        // Any other value, null included, is dropped, and the call is cached as a plain message.
        if (throwable is Throwable) {
            cacheThrowable(level, tag, text, throwable)
        } else {
            cacheLog(level, tag, text)
        }
    }

    fun cacheThrowable(level: Int, tag: String, text: String?, throwable: Throwable) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(level, tag, text, throwable),
                this,
                patchRedirect,
                false,
                39228
            ).isSupported
        ) return
        val queue = itemQueue
        val entry = e_2.a()
        entry.c = level
        entry.d = tag
        entry.e = if (text == null) "" else text
        // Unlike cacheLog, g holds the Throwable object itself, and the text, defaulted to empty,
        // is also copied into h.
        entry.f = com.ss.android.agilelogger.b.b_2.a_2.STACKTRACE_STR
        entry.g = throwable
        entry.h = if (text == null) "" else text
        entry.b = 1
        queue.add(entry)
    }
}
