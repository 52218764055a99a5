/*
 * Queues runnables onto one worker created from the main scheduler.
 */
package app.util

import app.concurrent.scheduler.main

object MainThreadRunner {
    private val scheduler = main.createWorker()

    fun post(runnable: Runnable) {
        scheduler.submit { runnable.run() }
    }
}
