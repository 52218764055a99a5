/*
 * Turns an ExecutorServiceProvider into a Scheduler. Each worker asks the provider for its own
 * executor when it is created, then schedules every submitted task on that executor after the
 * delay in milliseconds. Tasks are wrapped so that a Throwable they throw is printed instead of
 * escaping.
 */
package app.concurrent.scheduler

import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class StrategyScheduler(
    private val strategy: ExecutorServiceProvider,
) : Scheduler {

    override fun createWorker(): Scheduler.Worker {
        return StrategyWorker(strategy)
    }

    private class StrategyWorker(
        private val strategy: ExecutorServiceProvider,
    ) : Scheduler.Worker {

        private val lock = Any()

        @Volatile
        private var executor: ScheduledExecutorService? = strategy.createService()

        override fun submit(delayMillis: Long, task: () -> Unit) {
            if (executor == null) {
                return
            }
            synchronized(lock) {
                executor?.schedule(
                    wrap(task),
                    delayMillis,
                    TimeUnit.MILLISECONDS
                )
            }
        }

        companion object {
            /**
             * A ScheduledExecutorService stores a task's exception in the returned Future, and
             * submit discards that Future, so without this catch the failure would go unseen.
             */
            private fun wrap(task: () -> Unit) = Runnable {
                try {
                    task()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }

    }

}
