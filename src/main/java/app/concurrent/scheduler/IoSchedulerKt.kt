/*
 * Builds the IO scheduler, whose workers run tasks on daemon pool threads with an IO name prefix.
 */
package app.concurrent.scheduler

import java.util.concurrent.TimeUnit

fun createIoScheduler(): Scheduler {
    return StrategyScheduler(
        strategy = ThreadPoolProvider(
            keepAliveMillis = TimeUnit.MINUTES.toMillis(1),
            threadFactory = NamedThreadFactory("IO"),
        )
    )
}
