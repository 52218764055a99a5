package com.tt.miniapp.streamloader

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService

/**
 * Notes which package files the app reads, each once, in the order first read (with when, for
 * the scripts the JS engine loads).
 */
class FileAccessLogger(appContext: BdpAppContext) : ContextService<BdpAppContext>(appContext) {
    private val accessed = LinkedHashSet<String>()

    @JvmOverloads
    fun logFileAccess(fileName: String?, time: Long = System.currentTimeMillis()) {
        if (fileName == null) return
        val first = synchronized(accessed) { accessed.add(fileName) }
        if (first) BdpLogger.d("FileAccessLogger", "read", fileName, time)
    }
}
