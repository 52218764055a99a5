/*
 * Runs tasks on the main thread: each worker owns a Handler bound to the main Looper and posts
 * every submitted task as a TaskRunnable after the given delay in milliseconds.
 */
package app.concurrent.scheduler

import android.os.Handler
import android.os.Looper

class HandlerScheduler : Scheduler {

    override fun createWorker(): Scheduler.Worker {
        return HandlerWorker()
    }

    private class HandlerWorker : Scheduler.Worker {

        private val lock = Any()

        @Volatile
        private var handler: Handler? = Handler(Looper.getMainLooper())

        override fun submit(delayMillis: Long, task: () -> Unit) {
            //@formatter:off
            if (handler == null) return
            synchronized(lock) { handler?.postDelayed(TaskRunnable(task), delayMillis) }
            //@formatter:on
        }

    }

}
