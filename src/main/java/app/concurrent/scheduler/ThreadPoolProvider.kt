/*
 * Gets a scheduled executor by claiming one from an ExpiringQueue shared by every instance, which
 * shuts down entries whose delay passes. If none can be claimed, it builds a five-thread pool from
 * the given factory.
 */
package app.concurrent.scheduler

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ThreadFactory

class ThreadPoolProvider(
    private val keepAliveMillis: Long,
    private val threadFactory: ThreadFactory,
) : ExecutorServiceProvider {

    companion object {

        private val lazyService = lazy {
            ExpiringQueue(ScheduledExecutorService::shutdown)
        }

    }

    override fun createService(): ScheduledExecutorService {
        return lazyService.value.poll()
            ?: Executors.newScheduledThreadPool(5, threadFactory)
    }

}
