package com.tt.miniapp.trace

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.tt.miniapp.base.MiniAppContext
import java.util.WeakHashMap

/**
 * Follows the app contexts of this process: how long creating one took, which are running, and
 * which stopped ones are still held (watched until they are collected).
 */
class AppContextTracer private constructor() {
    private val running = WeakHashMap<MiniAppContext, Long>()
    private val stopped = WeakHashMap<MiniAppContext, Long>()

    fun traceAppCreate(create: () -> MiniAppContext): MiniAppContext {
        val start = System.currentTimeMillis()
        val context = create()
        BdpLogger.i(TAG, "app context created", context.uniqueId, System.currentTimeMillis() - start)
        return context
    }

    @Synchronized
    fun traceAppStart(context: MiniAppContext) {
        running[context] = System.currentTimeMillis()
    }

    @Synchronized
    fun traceAppStop(context: MiniAppContext) {
        running.remove(context)
    }

    /** A stopped context is watched: it shows in [heldStoppedCount] until it is collected. */
    @Synchronized
    fun watchAppContext(context: MiniAppContext) {
        stopped[context] = System.currentTimeMillis()
    }

    @Synchronized
    fun runningCount(): Int = running.size

    @Synchronized
    fun heldStoppedCount(): Int = stopped.size

    companion object {
        private const val TAG = "AppContextTracer"
        private val INSTANCE = AppContextTracer()

        @JvmStatic
        fun instance(): AppContextTracer = INSTANCE
    }
}
