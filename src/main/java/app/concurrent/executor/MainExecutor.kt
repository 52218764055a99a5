package app.concurrent.executor

import app.concurrent.scheduler.io

class MainExecutor : TaskExecutor {

    companion object

    /**
     * Tasks run on an io pool worker thread, not on the main Looper.
     */
    private val scheduler = io.createWorker()

    override fun execute(runnable: Runnable) {
        scheduler.submit(task = runnable::run)
    }

}
