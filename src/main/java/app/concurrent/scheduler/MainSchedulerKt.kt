/*
 * Builds the main-thread scheduler that posts tasks through a main-Looper Handler.
 */
package app.concurrent.scheduler

fun createMainScheduler(): Scheduler {
    return HandlerScheduler()
}
