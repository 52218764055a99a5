package com.tt.miniapphost.startup

import android.os.SystemClock

/**
 * When the runtime's common init ran in this process (elapsed realtime, ms), for start-up durations.
 */
object StartupHelper {
    @Volatile
    @JvmStatic
    var initTime: Long = 0L
        private set

    @JvmStatic
    fun init() {
        if (initTime == 0L) initTime = SystemClock.elapsedRealtime()
    }
}
