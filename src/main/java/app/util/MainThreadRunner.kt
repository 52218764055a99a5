package app.util

import app.concurrent.scheduler.mainScheduler

object MainThreadRunner {
    private val scheduler = mainScheduler.createWorker()

    fun post(runnable: Runnable) {
        // Returns at once; the runnable runs later on the scheduler's worker.
        scheduler.schedule { runnable.run() }
    }
}
