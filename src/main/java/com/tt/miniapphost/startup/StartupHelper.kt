package com.tt.miniapphost.startup

import android.os.SystemClock

/**
 * When the engine started in this process (elapsed realtime of the first init).
 */
object StartupHelper {
    @Volatile
    var startupTime = 0L
        private set

    @JvmStatic
    fun init() {
        if (startupTime == 0L) startupTime = SystemClock.elapsedRealtime()
    }
}
