package app.concurrent.executor

import app.concurrent.scheduler.main

class MainExecutor : TaskExecutor {

    companion object

    /**
     * Tasks post to the main Looper and run on the main thread.
     */
    private val scheduler = main.createWorker()

    override fun execute(runnable: Runnable) {
        scheduler.submit(task = runnable::run)
    }

}
