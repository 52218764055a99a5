/*
 * Supplies a ScheduledExecutorService on each call; implementations choose whether to create one
 * or reuse one.
 */
package app.concurrent.scheduler

import java.util.concurrent.ScheduledExecutorService

/**
 * Provides instances of [ScheduledExecutorService].
 */
fun interface ExecutorServiceProvider {

    fun createService(): ScheduledExecutorService

}
