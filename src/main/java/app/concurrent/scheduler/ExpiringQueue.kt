/*
 * Pairs a DelayedQueue with a daemon thread that blocks on it and passes each expired value to the
 * callback. poll lets a caller claim the head before that, and because both paths claim through
 * the queue, a value goes to poll or to the callback, never to both.
 */
package app.concurrent.scheduler

/**
 * A queue whose items are passed to [onItemExpired] by a daemon thread once their delay has passed.
 */
class ExpiringQueue<T>(onItemExpired: (T) -> Unit) {

    private val queue = DelayedQueue<T>()
    private val worker = ExpiryWorker(queue, onItemExpired)

    init {
        worker.start()
    }

    fun poll(): T? {
        return queue.pollValue()
    }

    private class ExpiryWorker<T>(
        private val queue: DelayedQueue<T>,
        private val onExpired: (T) -> Unit,
    ) : Thread() {

        init {
            isDaemon = true
        }

        override fun run() {
            super.run()
            while (!isInterrupted) {
                try {
                    val first = queue.takeValue()
                    onExpired(first)
                } catch (e: InterruptedException) {
                    // Setting the interrupt flag again before leaving the loop keeps the
                    // interrupted status visible on this thread.
                    interrupt()
                    break
                }
            }
        }

    }

}
