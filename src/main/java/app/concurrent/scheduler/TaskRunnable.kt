/*
 * Adapts a Kotlin lambda to Runnable so Handler and executors can run it.
 */
package app.concurrent.scheduler

class TaskRunnable(
    private val task: () -> Unit,
) : Runnable {

    override fun run() {
        task()
    }

}
