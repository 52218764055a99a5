package com.tt.miniapp.monitor

/**
 * Whether a page's DOM is ready, and when (SystemClock.elapsedRealtime) it became so.
 */
class DomReadyInfo {
    @Volatile
    var isDomReady: Boolean = false
        private set
    var domReadyCpuTime: Long = 0L
        private set

    fun markDomReady(elapsedRealtime: Long) {
        domReadyCpuTime = elapsedRealtime
        isDomReady = true
    }
}
