/*
 * Describes where tasks run: a scheduler creates workers, and a worker accepts tasks with an
 * optional delay that defaults to 0.
 */
package app.concurrent.scheduler

interface Scheduler {

    interface Worker {

        fun submit(delayMillis: Long = 0, task: () -> Unit)

    }

    /**
     * Create a worker.
     */
    fun createWorker(): Worker

}
